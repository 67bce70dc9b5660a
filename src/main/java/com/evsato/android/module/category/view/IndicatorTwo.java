/*
 * A two-tab indicator bar tied to a ViewPager. Each tab's title text comes from a string resource
 * in tabIds, and its slider and icon are shown only while its page is selected. Tapping a tab
 * container moves the pager to page 0 or 1. Page selection sets the visible slider and icon
 * through a page-change listener. bindViewPager must be called before any tab is tapped, because
 * onClick uses the viewPager field.
 */
package com.evsato.android.module.category.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;

public class IndicatorTwo extends LinearLayout implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView[] tabTitles = new TextView[2];
    private TextView[] tabSliders = new TextView[2];
    private ImageView[] tabIcons = new ImageView[2];
    /**
     * Each row holds one tab's ids, and the index of each column is fixed by the code that reads
     * it: 0 for the clickable container, 1 for the title view, 2 for the title string, 3 for the
     * slider and 4 for the icon.
     */
    private int[][] tabIds = new int[][]{
            //tabContainerId, tabTitleId,tabTitle, tabSliderId,tabIconId
            {R.id.item_indicator_tab_0, R.id.item_indicator_title_0,R.string.category_post, R.id.item_indicator_slider_0,R.id.item_indicator_img_0},
            {R.id.item_indicator_tab_1, R.id.item_indicator_title_1,R.string.category_sku, R.id.item_indicator_slider_1,R.id.item_indicator_img_1},
    };

    /**
     * This constructor is the only one, so the view is meant to be inflated from XML; it inflates
     * its own layout and then looks up the child views that bindViews and bindClicks need.
     */
    public IndicatorTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this,true);
        bindViews();
        bindClicks();
    }

    /**
     * A subclass may return a different layout, but that layout must contain every view id in
     * tabIds, or the lookups in bindViews return null.
     */
    protected int getLayoutId() {
        return R.layout.item_indicator_two;
    }

    private void bindViews() {
        for (int i = 0; i < 2; i++) {
            tabTitles[i]=(TextView)findViewById(tabIds[i][1]);
            tabTitles[i].setText(tabIds[i][2]);
            tabSliders[i] = (TextView) findViewById(tabIds[i][3]);
            tabIcons[i] = (ImageView) findViewById(tabIds[i][4]);

        }
    }

    private void bindClicks(){
        for (int i = 0; i < 2; i++) {
            findViewById(tabIds[i][0]).setOnClickListener(this);
        }
    }

    /**
     * Only the tab at index current shows its slider and icon; for example, current=1 hides both
     * on tab 0 and shows both on tab 1. Until a page is first selected, the layout's own
     * visibility applies.
     */
    private void setCurrent(int current){
        for (int i = 0; i < 2; i++) {
            tabSliders[i].setVisibility(i==current?View.VISIBLE:View.GONE);
            tabIcons[i].setVisibility(i==current?View.VISIBLE:View.GONE);
        }
    }
    public void bindViewPager(final ViewPager viewPager){
        this.viewPager=viewPager;
        // setOnPageChangeListener keeps a single listener, so this replaces any page-change
        // listener already set on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorTwo.this.setCurrent(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.item_indicator_tab_0:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_indicator_tab_1:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
