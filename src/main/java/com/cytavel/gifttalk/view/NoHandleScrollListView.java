/*
 * Full-height list that consumes no touches at all. It intercepts every event, so its items never
 * see them, and then declines them, so the gesture falls back to the parent.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁掉 listview 本身的滚动事件和其传递，以及其每项的点击事件
 */
public class NoHandleScrollListView extends NoScrollListView {
	public static final String TAG2 = NoHandleScrollListView.class
			.getSimpleName();

	public NoHandleScrollListView(Context context) {
		super(context);
	}

	public NoHandleScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoHandleScrollListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 拦截 listview的触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every event here keeps taps and scrolls from reaching the item views.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Refusing the down event means this view gets no more of the gesture, so the enclosing
		// parent handles it.
		return false;
	}

}
