/*
 * Shows the first-launch tour as four swipeable scene layouts in a ViewPager. Only the last
 * scene's finish button acts: it sends the user to the user-type screen and closes the tour.
 */
package com.evsato.android.module.guide.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;

public class TourActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final int[] SCENE_LAYOUTS = new int[]{
            R.layout.tour_scene_1,
            R.layout.tour_scene_2,
            R.layout.tour_scene_3,
            R.layout.tour_scene_4
    };

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme_Splash);
        setContentView(R.layout.activity_tour);

        pager = (ViewPager) findViewById(R.id.pager_tour);
        pager.setAdapter(new ScenePagerAdapter());
        // With the limit equal to the scene count, every page stays in memory once it has been
        // created.
        pager.setOffscreenPageLimit(SCENE_LAYOUTS.length);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // Only clicks on the finish view are handled; instantiateItem attaches this listener.
        switch (v.getId()) {

            case R.id.finish:
                Router.userType(this, false);
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == SCENE_LAYOUTS.length - 2) {
        }
    }
    @Override
    public void onPageSelected(int position) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class ScenePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return SCENE_LAYOUTS.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its own
            // view.
            return view == object || (view != null && view.equals(object));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(TourActivity.this).inflate(SCENE_LAYOUTS[position], container, false);
            // The pager expects instantiateItem to add the page to the container itself;
            // destroyItem removes the same view.
            container.addView(view);

            // Only the last scene's layout is expected to contain the finish view; the other
            // scenes get no click listener.
            if (position == SCENE_LAYOUTS.length - 1) {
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
