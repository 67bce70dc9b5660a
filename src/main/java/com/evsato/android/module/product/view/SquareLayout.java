/*
 * Lays out children like a relative layout whose height is always exactly the screen width stored
 * in DensityUtil, while the width follows the parent's spec.
 */
package com.evsato.android.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evsato.android.component.util.DensityUtil;

/**
 * 高度固定为 DensityUtil.screenWidth 的layout
 */
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec makes the parent's height limit irrelevant.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.screenWidth, MeasureSpec.EXACTLY));
    }

}
