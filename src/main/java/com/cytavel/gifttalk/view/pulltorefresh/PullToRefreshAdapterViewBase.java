/*
 * Connects PullToRefreshBase to an AbsListView. The constructor registers this object as the
 * list's scroll listener, and onScroll forwards each event to the listener the screen set.
 * onScroll also decides when the last item shows, and lastItemVisibleCount keeps one item count
 * from firing twice. isReadyForPullStart and isReadyForPullEnd tell the base class when the list
 * sits flush against its top or bottom padding, which is when a pull may begin.
 */
package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh over a list or grid. It listens to the list's scrolling itself: the screen's
 * own scroll listener gets every event, and the last-item listener is called once each time the
 * last item comes into view with a new item count.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener<?> onLastItemVisibleListener;
    /** The item count at which the last-item listener was last called; -1 for none. */
    private int lastItemVisibleCount = -1;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An AbsListView holds a single scroll listener, so setting another one on the list
        // directly would stop both the forwarding and the last-item checks; setOnScrollListener
        // below only stores the screen's listener.
        getRefreshableView().setOnScrollListener(this);
    }

    public void setAdapter(ListAdapter adapter) {
        // Cleared so that a new adapter whose count equals the old one can still fire the
        // last-item listener.
        lastItemVisibleCount = -1;
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener<?> listener) {
        onLastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 8, visible 3, total 11 gives 8 + 3 >= 11, so the last item is showing.
        // Once 11 is recorded, scrolling at the bottom does not fire again until the count
        // changes. An empty list never fires.
        if (onLastItemVisibleListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount != lastItemVisibleCount) {
            lastItemVisibleCount = totalItemCount;
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        // With no items or no laid-out children there is nothing to measure, so a pull may start.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // The first child's top at or below the top padding means the list is scrolled fully to
        // its start, not just showing position 0 partly cut off.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Mirrors the start check: the last position is on screen and its bottom edge is inside
        // the bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
