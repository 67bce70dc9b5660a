/*
 * A three-option sort bar for search results: a default option, a sales option and a price option
 * that flips between ascending and descending. Clicks on all three wrappers land in onClick, which
 * reports a sort key string to the listener and recolors the labels and price arrows to match.
 * sortState carries the price direction between clicks and is reset whenever a non-price option is
 * chosen. The listener is called directly, so setOnClickSortListener has to run before the first
 * click reaches the view.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.component.util.ClickGuard;

public class TBSearchSortView extends LinearLayout implements View.OnClickListener {

    public interface OnSortChangedListener {
        void onSortChanged(String sort);
    }

    /**
     * -1: 默认排序
     * 0: 价格从低到高
     * 1: 价格从高到低
     */
    private int sortState;
    /**
     * Receives one of four keys: an empty string for the default order, sales_desc, price_asc or
     * price_desc.
     */
    private OnSortChangedListener sortListener;

    /**
     * inflate with a root returns that root, so this is the view itself, and lookups on it or on
     * this find the same children.
     */
    private View contentView;

    public TBSearchSortView(Context context) {
        this(context, null);
    }

    public TBSearchSortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TBSearchSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        contentView = inflate(context, R.layout.view_tb_search_sort, this);
        // Starts in the non-price state, so the first price click sorts ascending.
        sortState = -1;
        contentView.findViewById(R.id.rl_channel_wrapper_0).setOnClickListener(this);
        contentView.findViewById(R.id.rl_channel_wrapper_1).setOnClickListener(this);
        contentView.findViewById(R.id.rl_channel_wrapper_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case first asks ClickGuard whether the click followed an earlier one too quickly
        // and drops it if so, so neither the listener call nor any recoloring happens for it.
        switch (v.getId()) {
            case R.id.rl_channel_wrapper_0:
                if (ClickGuard.isFastClick())
                    return;
                // The default option sends an empty key, turns both arrows grey and sets sortState
                // back to -1, so the price option restarts at ascending next time.
                sortListener.onSortChanged("");
                sortState = -1;
                ((ImageView) findViewById(R.id.iv_arrow_asc)).setImageResource(R.drawable.arrow_up_grey);
                ((ImageView) findViewById(R.id.iv_arrow_desc)).setImageResource(R.drawable.arrow_down_grey);
                ((TextView) findViewById(R.id.tv_channel_0)).setTextColor(getResources().getColor(R.color.accent));
                ((TextView) findViewById(R.id.tv_channel_1)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                ((TextView) findViewById(R.id.tv_channel_2)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                break;
            case R.id.rl_channel_wrapper_1:
                if (ClickGuard.isFastClick())
                    return;
                // Same reset as the default option, but with the sales_desc key and the sales
                // label highlighted.
                sortListener.onSortChanged("sales_desc");
                sortState = -1;
                ((ImageView) findViewById(R.id.iv_arrow_asc)).setImageResource(R.drawable.arrow_up_grey);
                ((ImageView) findViewById(R.id.iv_arrow_desc)).setImageResource(R.drawable.arrow_down_grey);
                ((TextView) findViewById(R.id.tv_channel_0)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                ((TextView) findViewById(R.id.tv_channel_2)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                ((TextView) findViewById(R.id.tv_channel_1)).setTextColor(getResources().getColor(R.color.accent));
                break;
            case R.id.rl_channel_wrapper_2:
                if (ClickGuard.isFastClick())
                    return;
                // Price cycle traced: from -1 the first click gives 0 and price_asc, the second
                // gives 1 and price_desc, and the third gives 0 and price_asc again, alternating
                // from then on. The -1 branch only turns the up arrow red and leaves the down
                // arrow as it was.
                if (sortState == -1) {
                    sortState = 0;
                    ((ImageView) findViewById(R.id.iv_arrow_asc)).setImageResource(R.drawable.arrow_up_red);
                    sortListener.onSortChanged("price_asc");
                } else if (sortState == 0) {
                    sortState = 1;
                    sortListener.onSortChanged("price_desc");
                    ((ImageView) findViewById(R.id.iv_arrow_asc)).setImageResource(R.drawable.arrow_up_grey);
                    ((ImageView) findViewById(R.id.iv_arrow_desc)).setImageResource(R.drawable.arrow_down_red);
                } else if (sortState == 1) {
                    sortState = 0;
                    sortListener.onSortChanged("price_asc");
                    ((ImageView) findViewById(R.id.iv_arrow_asc)).setImageResource(R.drawable.arrow_up_red);
                    ((ImageView) findViewById(R.id.iv_arrow_desc)).setImageResource(R.drawable.arrow_down_grey);
                }
                ((TextView) findViewById(R.id.tv_channel_2)).setTextColor(getResources().getColor(R.color.accent));
                ((TextView) findViewById(R.id.tv_channel_0)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                ((TextView) findViewById(R.id.tv_channel_1)).setTextColor(getResources().getColor(R.color.action_bar_search_text));
                break;
        }
    }

    /**
     * Holds a single listener; a later call replaces it.
     */
    public void setOnClickSortListener(OnSortChangedListener listener) {
        this.sortListener = listener;
    }

}
