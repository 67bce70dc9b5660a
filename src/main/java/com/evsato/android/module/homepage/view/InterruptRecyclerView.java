/*
 * A RecyclerView that halves the horizontal speed of every fling and leaves the vertical speed as
 * it is.
 */
package com.evsato.android.module.homepage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.AbsListView;

public class InterruptRecyclerView extends RecyclerView {

    public InterruptRecyclerView(Context context) {
        super(context);
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AbsListView scrollParent;

    public void setScrollParent(AbsListView parent) {
        scrollParent = parent;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Example: a fling of (3000, 1201) px/s is passed on as (1500, 1201); integer division
        // rounds toward zero, so 3001 also gives 1500.
        return super.fling(velocityX / 2, velocityY);
    }

}
