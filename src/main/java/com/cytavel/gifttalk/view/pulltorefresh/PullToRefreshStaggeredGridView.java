/*
 * Fills in the base class's factory with a two-column grid built from this view's own layout
 * attributes. It gives the grid the android.R.id.list id, as the list subclass does.
 */
package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.gifttalk.view.gridview.StaggeredGridView;

/**
 * Pull-to-refresh over a {@link StaggeredGridView}.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView gridView = new StaggeredGridView(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
