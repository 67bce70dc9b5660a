/*
 * Gates user swiping on the canScroll flag: while it is false, the pager neither intercepts
 * touches nor handles drags. Setting it true hands both paths back to standard ViewPager handling.
 * The scrollTo and setCurrentItem overrides only delegate to the superclass.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping is off until setCanScroll(true) is called; setCurrentItem still changes
 * pages from code.
 */
public class CustomViewPager extends ViewPager {

    private boolean canScroll = false;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.canScroll) {
            return super.onTouchEvent(event);
        } else {
            // Returning false leaves the gesture unconsumed, so the rest of it goes to parent
            // views instead of paging.
            return false;
        }
    }

    @Override
    public void setCurrentItem(int position, boolean smoothScroll) {
        super.setCurrentItem(position, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            // Not intercepting lets child views inside pages keep receiving taps while swiping is
            // off.
            return false;
        }
    }

}
