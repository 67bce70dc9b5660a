/*
 * A two-tab header that switches between a product tab and an article tab by showing one indicator
 * and hiding the other. Tab clicks go through onClick, which records the choice in selectedTab (1
 * for product, 2 for article), updates the indicators and tells the listener. The two select
 * methods only change the indicators, so callers can set the visual state without touching
 * selectedTab or firing the listener.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytavel.gifttalk.R;

public class TabbedView extends LinearLayout implements View.OnClickListener {

    public interface OnTabSelectionChangedListener {
        void onTabSelected(int tabSelected);
    }

    /**
     * Public, and starts at 1; initView does not touch the indicators, so what shows first comes
     * from the layout.
     */
    public int selectedTab;

    private OnTabSelectionChangedListener selectionListener;

    private View headerView;
    private RelativeLayout articleTab;
    private RelativeLayout productTab;
    private View productIndicator, articleIndicator;

    public TabbedView(Context context) {
        this(context, null);
    }

    public TabbedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabbedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        selectedTab = 1;
        headerView = inflate(context, R.layout.view_profile_list_tab_header, this);
        articleTab = (RelativeLayout) headerView.findViewById(R.id.article_tab);
        productTab = (RelativeLayout) headerView.findViewById(R.id.product_tab);
        productIndicator = headerView.findViewById(R.id.product_indicator);
        articleIndicator = headerView.findViewById(R.id.article_indicator);

        articleTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already selected still runs its case and notifies the
        // listener again with the same value. The listener is called directly, so
        // setOnTabSelectionChangedListener must run before the first click.
        switch (v.getId()) {
            case R.id.product_tab:
                selectedTab = 1;
                selectProductTab();
                selectionListener.onTabSelected(selectedTab);
                break;
            case R.id.article_tab:
                selectedTab = 2;
                selectArticleTab();
                selectionListener.onTabSelected(selectedTab);
                break;
        }
    }

    public void selectProductTab() {
        productIndicator.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tabs do not shift
        // when switching.
        articleIndicator.setVisibility(INVISIBLE);
    }

    public void selectArticleTab() {
        productIndicator.setVisibility(INVISIBLE);
        articleIndicator.setVisibility(VISIBLE);
    }

    /**
     * Holds a single listener; a later call replaces it.
     */
    public void setOnTabSelectionChangedListener(OnTabSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

}
