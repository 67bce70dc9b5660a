/*
 * Settings row with an optional icon and a title, inflated from one layout. Created in code it
 * only inflates. Created from XML it also applies the siv_* attributes: icon visibility, icon,
 * text, size, color and left margin. The setters change the icon and title after creation.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.Logger;

public class SettingItemView extends FrameLayout {

    private ImageView iconView;

    private TextView titleView;

    public SettingItemView(Context context) {
        super(context);
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // No default style attribute or resource is passed, so values come only from the XML
        // attributes and the theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.SettingItemView,
                0,
                0);
        // 下标为 R.styleable.SettingItemView 中属性的序号
        try {
            // The icon is visible unless the attribute says false, and defaults to a transparent
            // image.
            boolean iconViewVisible = typedArray.getBoolean(R.styleable.SettingItemView_siv_icon_visible, true);
            iconView.setVisibility(iconViewVisible ? VISIBLE : GONE);
            iconView.setImageResource(
                    typedArray.getResourceId(R.styleable.SettingItemView_siv_icon, android.R.color.transparent)
            );
            titleView.setText(typedArray.getString(R.styleable.SettingItemView_siv_text));
            // Pixel units are used because getDimensionPixelSize already converted the size, which
            // defaults to 16dp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    typedArray.getDimensionPixelSize(R.styleable.SettingItemView_siv_text_size, DensityUtil.dip2px(16.0F)));
            ColorStateList colorStateList = typedArray.getColorStateList(R.styleable.SettingItemView_siv_text_color);
            // Without a color attribute the layout's own text color is kept.
            if (colorStateList != null) {
                titleView.setTextColor(colorStateList);
            }
            // The cast expects the title's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            if (lp == null) {
                Logger.logTag("SettingItemView", "lp == null");
            } else {
                // The fallback 24 is raw pixels, not dp.
                lp.leftMargin = typedArray.getDimensionPixelSize(R.styleable.SettingItemView_siv_text_margin_left, 24);
            }
            titleView.setLayoutParams(lp);
        } finally {
            // Recycling in finally returns the array even if applying an attribute throws.
            typedArray.recycle();
        }
    }

    private void initView(Context context) {
        // Inflating with this as root returns this view, so the transparent background is set on
        // the row itself.
        inflate(context, R.layout.setting_item_view, this).setBackgroundColor(
                getResources().getColor(R.color.transparent));
        iconView = (ImageView) findViewById(R.id.image);
        titleView = (TextView) findViewById(R.id.text);
    }

    /*
    * 设置LeftImageView
    * */
    public void setLeftImageView(int id) {
        iconView.setImageResource(id);
    }

    /*
     * 设置文字
     */
    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Both arguments are resource ids: a drawable and a string.
     */
    public void setImageAndText(int imageId, int textId) {
        iconView.setImageResource(imageId);
        titleView.setText(getResources().getString(textId));
    }
}
