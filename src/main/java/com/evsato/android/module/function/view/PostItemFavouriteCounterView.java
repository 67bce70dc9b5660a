/*
 * A vertical counter, an icon over a number, used for favourites. The constructor inflates the
 * layout through initView, looks up the count and icon views, then calls applyAttributes, which
 * reads the pifcv_* styled attributes for icon, text color, text size and left margin. Both steps
 * are public and overridable, and both run from the constructor. setCount stores and shows the
 * number, and playAnimation pops the icon.
 */
package com.evsato.android.module.function.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.post.view.CounterView;

public class PostItemFavouriteCounterView extends LinearLayout implements CounterView {

    // Views
    private ImageView iconView;
    private TextView countView;

    // Param
    private int count = 0;

    public PostItemFavouriteCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        countView = (TextView) findViewById(R.id.favourite_count);
        iconView = (ImageView) findViewById(R.id.icon_view);

        // Must follow the lookups above, since applyAttributes writes to iconView and countView.
        applyAttributes(context, attrs, defStyleAttr);
    }

    public PostItemFavouriteCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PostItemFavouriteCounterView, 0, 0);

        // The default rounded background is applied only when no background came from XML or a
        // style.
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.bg_feed_favourite_bottom_4_corner);
        }

        try {
            // Missing attributes fall back to ic_feed_favourite, white text, and 10dp converted to
            // pixels.
            iconView.setImageResource(a.getResourceId(R.styleable.PostItemFavouriteCounterView_pifcv_icon, R.drawable.ic_feed_favourite));
            ColorStateList colorStateList = a.getColorStateList(R.styleable.PostItemFavouriteCounterView_pifcv_text_color);
            if (colorStateList != null) {
                countView.setTextColor(colorStateList);
            } else {
                countView.setTextColor(getResources().getColor(R.color.white));
            }
            // The size is applied in pixels because getDimensionPixelSize already converted it.
            countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(R.styleable.PostItemFavouriteCounterView_pifcv_text_size, DensityUtil.dp2px(10.0F)));

            LayoutParams lp = (LayoutParams) countView.getLayoutParams();

            if (lp == null) {
                Logger.warn("PostItemFavouriteCounterView", "lp == null");
            } else {
                // With no pifcv_text_margin_left attribute, the left margin is reset to 0.
                lp.leftMargin = a.getDimensionPixelSize(R.styleable.PostItemFavouriteCounterView_pifcv_text_margin_left, 0);
            }
            countView.setLayoutParams(lp);
        } finally {
            a.recycle();
        }
    }

    public void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Keeps the counter at least 35dp wide, even for a single digit.
        setMinimumWidth(DensityUtil.dp2px(35.0F));
        LayoutInflater.from(getContext()).inflate(R.layout.post_item_favourite_couter_view, this);
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(String.valueOf(count));
    }

    public int getCount() {
        return count;
    }

    public void playAnimation() {
        Animation boom = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
        // The overshoot interpolator and the platform medium animation time replace whatever the
        // boom resource defines; only the icon animates, not the number.
        boom.setInterpolator(new OvershootInterpolator());
        boom.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        iconView.startAnimation(boom);
    }

}
