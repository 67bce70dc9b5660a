/*
 * Draws a two-tab header above a ViewPager and keeps the two in step: a tab click moves the pager,
 * and a page change shows the slider under the matching tab. The constructor inflates the layout
 * and looks up each tab's views from the items table. setViewPager must be called before any tab
 * is clicked, because onClick uses the pager directly.
 */
package com.evsato.android.module.search.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;

public class TabIndicator extends LinearLayout implements View.OnClickListener {

    /**
     * Each array holds one entry per row of items, so their length must match items.length.
     */
    private TextView[] titles = new TextView[2];
    private TextView[] sliders = new TextView[2];
    private ImageView[] images = new ImageView[2];
    private ViewPager viewPager;

    // per tab: tab id, title id, title text, slider id, image id
    private int[][] items = new int[][]{
            {R.id.item_indicator_tab_0, R.id.item_indicator_title_0, R.string.category_sku, R.id.item_indicator_slider_0, R.id.item_indicator_img_0},
            {R.id.item_indicator_tab_1, R.id.item_indicator_title_1, R.string.category_post, R.id.item_indicator_slider_1, R.id.item_indicator_img_1},
    };

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
        setupClickListeners();
    }

    /**
     * Subclasses may return another layout, but it must contain every id listed in items, or the
     * lookups in initViews fail.
     */
    protected int getLayoutId() {
        return R.layout.item_indicator_two;
    }

    private void initViews() {

        for (int i = 0; i < items.length; i++) {
            titles[i] = ((TextView) findViewById(items[i][1]));
            titles[i].setText(items[i][2]);
            sliders[i] = ((TextView) findViewById(items[i][3]));
            images[i] = ((ImageView) findViewById(items[i][4]));
            images[i].setVisibility(GONE);
        }
    }

    private void setupClickListeners() {
        for (int i = 0; i < items.length; i++) {
            findViewById(items[i][0]).setOnClickListener(this);
        }
    }

    /**
     * Only the slider at position stays visible: for position 1, slider 0 is hidden and slider 1
     * is shown.
     */
    private void setCurrent(int position) {
        for (int i = 0; i < items.length; i++) {
            sliders[i].setVisibility((i == position) ? VISIBLE : GONE);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // This sets the pager's single listener and replaces any listener set before.
        this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_indicator_tab_0:
                viewPager.setCurrentItem(0);
                break;
            case R.id.item_indicator_tab_1:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
