/*
 * Image pager for the product header. It behaves like LoopViewPager but always measures its height
 * as exactly DensityUtil.screenWidth, so a page at full screen width is square. Each touch method
 * returns super's result unchanged after passing it to logTouch.
 */
package com.evsato.android.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.view.LoopViewPager;

public class ProductHeaderImagePager extends LoopViewPager {

    public ProductHeaderImagePager(Context context) {
        super(context);
    }

    public ProductHeaderImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced; the parent's width spec passes through unchanged.
        int height = MeasureSpec.makeMeasureSpec(DensityUtil.screenWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final boolean handled = super.dispatchTouchEvent(event);
        logTouch("topPager", "dispatch", event, handled);
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final boolean intercepted = super.onInterceptTouchEvent(event);
        logTouch("topPager", "intercept", event, intercepted);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled = super.onTouchEvent(event);
        logTouch("topPager", "touch", event, handled);
        return handled;
    }

    /**
     * Receives a tag, the touch stage, the event and its result; the body is empty, so touch
     * handling stays exactly as in LoopViewPager.
     */
    public void logTouch(String view, String method, MotionEvent event, boolean handled) {
    }
}
