/*
 * A minus/count/plus stepper for the number of presents, bounded below by 1 and above by a maximum
 * the caller sets. Clicks move currentCount one step at a time, swap the button images between
 * normal and disabled at the bounds, and report each change to the listener; setCurrentCount sets
 * a value directly. configure or configureWithCount must set maxCount first. It starts at 0, so
 * until then every plus click fails the bound check and shows a toast.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.ToastUtil;

public class ShopPresentCountView extends LinearLayout implements View.OnClickListener {

    private final int minCount = 1;
    private int currentCount = 1;
    private int maxCount;
    private int stockLimited;

    private TextView countText;
    private ImageView minusButton;
    private ImageView plusButton;

    private OnCountChangedListener listener;

    public ShopPresentCountView(Context context) {
        super(context);
        initView();
    }

    public ShopPresentCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ShopPresentCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), R.layout.shop_count_view, this);
        countText = (TextView) findViewById(R.id.count);
        minusButton = (ImageView) findViewById(R.id.count_minus);
        plusButton = (ImageView) findViewById(R.id.count_plus);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    public void onClick(View v) {
        // ClickGuard is given a 500 ms window here, and a click it flags is dropped before either
        // button is handled.
        if (ClickGuard.isFastClick(500L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.count_minus:
                // Decrements only above minCount, so at 1 the click does nothing. Reaching 1
                // disables minus, and any decrement re-enables plus because the count is now below
                // maxCount. The analytics event is sent only alongside the listener call, so
                // nothing is tracked when no listener is set.
                if (currentCount > minCount) {
                    currentCount--;
                    countText.setText(currentCount + "");
                    if (currentCount == minCount) {
                        minusButton.setImageResource(R.drawable.btn_reduce_disabled);
                    }
                    plusButton.setImageResource(R.drawable.btn_increase_normal);
                    if (listener != null) {
                        listener.onCountChanged(currentCount);
                        EventTracker.getInstance(getContext()).trackEvent("settlement", "present_quantity_reduce", 0);
                    }
                }
                break;
            case R.id.count_plus:
                // Example with maxCount 3: clicks from 1 give 2, then 3, and the second click
                // disables plus. A third click takes the else branch and shows a toast without
                // changing the count.
                if (currentCount < maxCount) {
                    currentCount++;
                    countText.setText(currentCount + "");
                    minusButton.setImageResource(R.drawable.btn_reduce_normal);
                    if (currentCount == maxCount) {
                        plusButton.setImageResource(R.drawable.btn_increase_disabled);
                    }
                    if (listener != null) {
                        listener.onCountChanged(currentCount);
                        EventTracker.getInstance(getContext()).trackEvent("settlement", "present_quantity_add", 0);
                    }
                } else {
                    // A stockLimited of 1 means the cap is the stock; otherwise it is a purchase limit.
                    if (stockLimited == 1) {
                        ToastUtil.showToast(getContext(), "^_^没有这么多库存了哦...");
                    } else {
                        ToastUtil.showToast(getContext(), "^_^超出限购范围了哦...");
                    }
                }
                break;
        }
    }

    /**
     * Stores the bounds and listener only; the count text and button images are not refreshed
     * here.
     */
    public void configure(int maxCount, int stockLimited, OnCountChangedListener listener) {
        this.maxCount = maxCount;
        this.stockLimited = stockLimited;
        this.listener = listener;
    }

    /**
     * Keeps the current listener. setCurrentCount returns early when the value is unchanged, so
     * the buttons are refreshed against the new maxCount only if the count actually changes.
     */
    public void configureWithCount(int maxCount, int stockLimited, int currentCount) {
        this.maxCount = maxCount;
        this.stockLimited = stockLimited;
        setCurrentCount(currentCount);
    }

    /**
     * Negative values are ignored and an unchanged value does nothing. Other values, including 0
     * or values above maxCount, are stored as given, and then the images, the text and the
     * listener are updated in that order.
     */
    public void setCurrentCount(int currentCount) {
        if (currentCount != this.currentCount) {
            if (currentCount >= 0) {
                this.currentCount = currentCount;
                updateButtons(this.currentCount);
                countText.setText(this.currentCount + "");
                if (listener != null)
                    listener.onCountChanged(this.currentCount);
            }
        }
    }

    /**
     * Example: count 1 with maxCount 5 disables minus and enables plus; count 5 enables minus and
     * disables plus.
     */
    private void updateButtons(int count) {
        minusButton.setImageResource(count <= minCount ? R.drawable.btn_reduce_disabled : R.drawable.btn_reduce_normal);
        plusButton.setImageResource(count >= maxCount ? R.drawable.btn_increase_disabled : R.drawable.btn_increase_normal);
    }

    public interface OnCountChangedListener {
        void onCountChanged(int currentCount);
    }

}
