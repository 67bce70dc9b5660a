package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh over a ListView. The ListView takes the attributes of this view's layout tag
 * (divider, selector...).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs pass this view's layout attributes on to the ListView.
        ListView listView = new ListView(context, attrs);
        // Replaces the id the ListView read from attrs, which would be this view's own id.
        listView.setId(android.R.id.list);
        return listView;
    }
}
