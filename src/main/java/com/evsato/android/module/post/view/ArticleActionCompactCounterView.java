/*
 * A horizontal counter widget that inflates a text and icon layout into itself. Its label, icon
 * and count format come from XML attributes, and setCount replaces the label with the formatted
 * count. The constructor inflates before looking up the child views, since those views exist only
 * after inflation. playAnimation runs the boom animation on the icon with an overshoot
 * interpolator.
 */
package com.evsato.android.module.post.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;

/**
 * Action Panel compact style Counter view,
 * layout contains TextView and ImageView,
 * can add click animation
 */
public class ArticleActionCompactCounterView extends LinearLayout implements CounterView {

    /**
     * The last value passed to setCount. getCount returns it; the displayed label never feeds back
     * into it.
     */
    private int count = 0;
    private int formatResId;

    private TextView countView;
    private ImageView iconView;

    public ArticleActionCompactCounterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleActionCompactCounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initLayout();

        countView = (TextView) findViewById(R.id.count_view);
        iconView = (ImageView) findViewById(R.id.icon_view);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ArticleActionCompactCounterView, defStyle, 0);
        try {
            // A missing count format falls back to the default number format.
            formatResId = a.getResourceId(R.styleable.ArticleActionCompactCounterView_aacv_count_format, R.string.default_number_format);
            countView.setText(a.getString(R.styleable.ArticleActionCompactCounterView_aacv_text));
            // Without an icon attribute the icon is set to a transparent colour, so only the text
            // is visible.
            iconView.setImageResource(a.getResourceId(R.styleable.ArticleActionCompactCounterView_aacv_icon, android.R.color.transparent));
        } finally {
            a.recycle();
        }
    }

    public void initLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.counter_article_action_compact_view, this);
    }

    @Override
    public void setCount(int num) {
        this.count = num;
        // num is filled into formatResId as its single format argument. Until setCount is first
        // called, the label shows the aacv_text attribute.
        countView.setText(getResources().getString(formatResId, num));
    }

    public int getCount() {
        return count;
    }

    @Override
    public void playAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
        anim.setInterpolator(new OvershootInterpolator());
        // The duration is taken from the platform's medium animation time rather than from the
        // animation resource.
        anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        iconView.startAnimation(anim);
    }
}
