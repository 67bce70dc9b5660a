/*
 * Two-tab header for a ViewPager. It inflates its layout, labels each tab, and keeps a slider
 * visible only under the selected tab. Tab taps move the pager without animation, and page changes
 * in the pager move the slider back, so the two stay in step. setViewPager must be called before
 * any tab is tapped.
 */
package com.evsato.android.module.product.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;

public class IndicatorTwo extends LinearLayout implements View.OnClickListener {

    private TextView[] titleViews = new TextView[2];
    private TextView[] sliderViews = new TextView[2];

    /**
     * One row per tab: tab container id, title TextView id, title string resource and slider view
     * id; bindViews and bindClickListeners read these columns by index 0 to 3.
     */
    private int[][] tabConfig = {
            {
                    R.id.item_indicator_tab_0,
                    R.id.item_indicator_title_0,
                    R.string.product_tab_bar_webview,
                    R.id.item_indicator_slider_0
            },
            {
                    R.id.item_indicator_tab_1,
                    R.id.item_indicator_title_1,
                    R.string.product_tab_bar_comment,
                    R.id.item_indicator_slider_1
            }
    };

    private ViewPager pager;

    public IndicatorTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout returned by getLayoutId must contain every id in tabConfig, because bindViews
        // looks up each one.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        bindViews();
        bindClickListeners();
    }

    protected int getLayoutId() {
        return R.layout.item_product_indicator_two;
    }

    private void bindViews() {
        for (int i = 0; i < 2; i++) {
            titleViews[i] = (TextView) findViewById(tabConfig[i][1]);
            titleViews[i].setText(tabConfig[i][2]);
            sliderViews[i] = (TextView) findViewById(tabConfig[i][3]);
        }
    }

    private void bindClickListeners() {
        for (int i = 0; i < 2; i++) {
            findViewById(tabConfig[i][0]).setOnClickListener(this);
        }
    }

    /**
     * Shows the slider only under currentIndex; an index outside 0 to 1 hides both sliders.
     */
    private void setCurrent(int currentIndex) {
        for (int i = 0; i < 2; i++) {
            sliderViews[i].setVisibility(i == currentIndex ? VISIBLE : GONE);
        }
    }

    public void setTabTitle(int index, String title) {
        titleViews[index].setText(title);
    }

    /**
     * Replaces the second tab's title, e.g. 5 gives 评论（5）.
     */
    public void setCommentCountText(int commentCount) {
        setTabTitle(1, "评论（" + commentCount + "）");
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setOnPageChangeListener replaces any listener the pager already had.
        this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_indicator_tab_0:
                // A tab switches only when the adapter has that page, e.g. with a single page the
                // second tab does nothing.
                if(pager.getAdapter().getCount()>0) {
                    pager.setCurrentItem(0, false);
                }
                break;
            case R.id.item_indicator_tab_1:
                if(pager.getAdapter().getCount()>1) {
                    pager.setCurrentItem(1, false);
                }
                break;
            default:
                break;
        }
    }
}
