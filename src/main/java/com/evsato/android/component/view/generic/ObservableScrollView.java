/*
 * A ScrollView that passes each scroll position change on to one optional OnScrollChangedListener,
 * sending only the new horizontal and vertical offsets. It also reads and sets the vertical offset
 * as a "scroll top" while keeping the current horizontal offset.
 */
package com.evsato.android.component.view.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView implements ScrollObservable {
	private OnScrollChangedListener scrollListener;
    private OnContentChangedListener contentChangedListener;
	public ObservableScrollView(Context context) {
		super(context);
	}
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l,t);
		}
	}
    public int getContentHeight() {
        return 0;
    }

    @Deprecated
    public void setOnContentChangedListener(OnContentChangedListener contentChangedListener){
        this.contentChangedListener=contentChangedListener;
    }
	public OnScrollChangedListener getOnScrollChangedListener() {
		return scrollListener;
	}
	public void setOnScrollChangedListener(OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	public int getScrollTop() {
		return this.getScrollY();
	}
	/**
	 * The horizontal offset is reread and passed back unchanged, so only the vertical position
	 * moves; for example, at x=0 and y=120, setScrollTop(300) scrolls to (0, 300).
	 */
	public void setScrollTop(int top) {
		scrollTo(getScrollX(), top);
	}
}
