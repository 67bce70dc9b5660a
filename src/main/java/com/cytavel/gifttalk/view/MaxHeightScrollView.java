/*
 * Scroll container whose height grows with its content up to 350dp and scrolls past that. Any
 * height limit from the parent is replaced by this cap.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evsato.android.component.util.DensityUtil;

/**
 * 最大高度固定为 350dp 的 ScrollView
 */
public class MaxHeightScrollView extends ScrollView {

	public MaxHeightScrollView(Context context) {
		super(context);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST lets shorter content measure smaller; taller content is clipped to 350dp and
		// scrolls.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				DensityUtil.dip2px(350.0F), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
