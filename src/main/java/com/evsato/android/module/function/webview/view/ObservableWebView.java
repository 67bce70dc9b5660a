/*
 * Adds scroll observation to BaseWebView. Each scroll change is passed on as the new left and top
 * offsets to one optional listener, and the vertical offset can be read or set as scroll top.
 */
package com.evsato.android.module.function.webview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evsato.android.component.view.generic.ScrollObservable;

public class ObservableWebView extends BaseWebView implements ScrollObservable {
    private OnScrollChangedListener scrollListener;
    private OnContentChangedListener contentChangedListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // Only the new offsets are forwarded; the old ones given to onScrollChanged are
            // dropped.
            scrollListener.onScrollChanged(l, t);
        }
    }
    @Deprecated
    public void setOnContentChangedListener(OnContentChangedListener listener) {
        contentChangedListener = listener;
    }

    public OnScrollChangedListener getOnScrollChangedListener() {
        return scrollListener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    public int getScrollTop() {
        return getScrollY();
    }

    public void setScrollTop(int scrollTop) {
        // The horizontal position is kept; only the vertical offset changes.
        scrollTo(getScrollX(), scrollTop);
    }
}
