/*
 * Shows four intro pages in a ViewPager with a dot indicator that fades out on the final swipe,
 * and moves to UserTypeSelectActivity when the finish button on the last page is tapped.
 */
package com.cytavel.gifttalk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.component.view.CirclePageIndicator;
import com.evsato.android.module.guide.activity.UserTypeSelectActivity;

public class TourActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private static final int scenesLayouts[] = {
            R.layout.tour_scene_1,
            R.layout.tour_scene_2,
            R.layout.tour_scene_3,
            R.layout.tour_scene_5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Splash);
        setContentView(R.layout.activity_tour);
        viewPager = (ViewPager) findViewById(R.id.pager_tour);
        viewPager.setAdapter(new TourPagerAdapter());
        // A limit equal to the page count keeps each page alive once created, rather than
        // destroying and re-inflating it.
        viewPager.setOffscreenPageLimit(scenesLayouts.length);
        viewPager.setOnPageChangeListener(this);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator is synced on each resume from the pager's current page.
        pageIndicator.setPageCount(scenesLayouts.length);
        pageIndicator.setCurrentPage(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                startActivity(new Intent(this, UserTypeSelectActivity.class));
                // Finishing drops the tour from the back stack, so Back from the next screen does
                // not return here.
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the swipe away from the second-to-last page fades the indicator. With four pages
        // that is page 2: an offset of 0.25 gives alpha 0.75, reaching 0 on the last page.
        if (position == scenesLayouts.length - 2) {
            pageIndicator.setAlpha(1 - positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        pageIndicator.setCurrentPage(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class TourPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return scenesLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the view and the key are
            // the same object.
            return view == object || (view != null && view.equals(object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(TourActivity.this).inflate(scenesLayouts[position], container, false);
            container.addView(view);
            // Only the last page gets the finish listener, so onClick sees R.id.finish only from
            // there.
            if (position == scenesLayouts.length - 1) {
                view.findViewById(R.id.finish).setOnClickListener(TourActivity.this);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
