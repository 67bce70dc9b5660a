/*
 * A vertical, horizontally centred layout that inflates its own button layout and sets its icon
 * from the sbv_icon XML attribute.
 */
package com.evsato.android.module.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;

/**
 * 分享按钮视图
 */
public class ShareButtonView extends LinearLayout {

    public ShareButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.share_button_view, this);
        ImageView imageView = (ImageView) findViewById(com.evsato.android.module.R.id.icon);

        // Reads only attributes given in XML, with no default style. The TypedArray is recycled in
        // finally even if setting the image throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShareButtonView,
                0, 0);
        try {
            // Falls back to transparent when the icon attribute is absent.
            imageView.setImageResource(a.getResourceId(R.styleable.ShareButtonView_sbv_icon, android.R.color.transparent));
        } finally {
            a.recycle();
        }

    }
}
