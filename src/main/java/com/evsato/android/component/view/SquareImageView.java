/*
 * Forces a square shape by measuring as a NetImageView and then reusing the measured width as the
 * height. Rounding and border attributes still come from the parent class.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 正方形图形控件
 */
public class SquareImageView extends NetImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth =  getMeasuredWidth();
        // The height is taken from the width on purpose. A width of 200px gives 200x200, whatever
        // height the parent offered.
        int viewHeight = getMeasuredWidth();

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
