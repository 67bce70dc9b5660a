/*
 * A bottom bar of three tabs. A tap switches the attached ViewPager to page 0, 1 or 2 without
 * animation and shows the tapped tab's icon as selected. Each constructor inflates the layout and
 * wires the clicks. setViewPager must be called before any tab is tapped.
 */
package com.evsato.android.module.homepage.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;

public class HomeTabView extends LinearLayout implements View.OnClickListener {

    private ImageView homeIcon;
    private ImageView discoveryIcon;
    private ImageView personalIcon;

    /**
     * Set by setViewPager; null until then.
     */
    private ViewPager viewPager;

    /**
     * Pager page indices for the three tabs; they must line up with the order of pages in the
     * pager's adapter.
     */
    private final int homeTabIndex = 0;
    private final int discoveryTabIndex = 1;
    private final int personalTabIndex = 2;

    public HomeTabView(Context context) {
        super(context);
        initViews();
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates into this layout itself, so the ids below are looked up among its own new
        // children.
        inflate(getContext(), R.layout.view_home_tab, this);
        homeIcon = (ImageView) findViewById(R.id.home_view);
        discoveryIcon = (ImageView) findViewById(R.id.discovery_view);
        personalIcon = (ImageView) findViewById(R.id.personal_view);

        findViewById(R.id.home_tab).setOnClickListener(this);
        findViewById(R.id.discovery_tab).setOnClickListener(this);
        findViewById(R.id.personal_tab).setOnClickListener(this);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
    }


    @Override
    public void onClick(View v) {
        // Each case sets one icon to its selected drawable and the other two to their plain ones,
        // so only the tapped tab looks selected; passing false to setCurrentItem jumps without
        // smooth scrolling.
        switch (v.getId()) {
            case R.id.home_tab:
                viewPager.setCurrentItem(homeTabIndex, false);
                homeIcon.setImageResource(R.drawable.icon_home_selected);
                personalIcon.setImageResource(R.drawable.icon_personal);
                discoveryIcon.setImageResource(R.drawable.icon_discovery);
                break;
            case R.id.discovery_tab:
                viewPager.setCurrentItem(discoveryTabIndex, false);
                homeIcon.setImageResource(R.drawable.icon_home);
                personalIcon.setImageResource(R.drawable.icon_personal);
                discoveryIcon.setImageResource(R.drawable.icon_discovery_selected);
                break;
            case R.id.personal_tab:
                viewPager.setCurrentItem(personalTabIndex, false);
                homeIcon.setImageResource(R.drawable.icon_home);
                personalIcon.setImageResource(R.drawable.icon_personal_selected);
                discoveryIcon.setImageResource(R.drawable.icon_discovery);
                break;
            default:
                break;
        }
    }

}
