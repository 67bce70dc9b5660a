/*
 * List that measures itself at the full height of all its rows, so an enclosing scroll container
 * does the scrolling instead of the list.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容高度显示、本身不滚动的 ListView
 */
public class NoScrollListView extends ListView {
	public static final String TAG = NoScrollListView.class.getSimpleName();

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按全部项目测量高度，交给外部包裹着它的 ScrollView
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a measure spec keeps its mode in the top two
		// bits. AT_MOST with this very large size lets the list measure every row and report their
		// total height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
