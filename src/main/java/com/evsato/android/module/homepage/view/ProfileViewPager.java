/*
 * A pager with two pages: a feed fragment at index 0 and a profile fragment at index 1. It forces
 * its own height to a fixed value and tells an enclosing scroll container whether the current page
 * is scrolled to its top. setup must be called first, because it stores the scroll listener and
 * installs the inner adapter. The adapter holds references to the live fragments and clears them
 * when they are destroyed. The refresh, height, scroll-offset and recycler accessors all go
 * through those references, so they act only on pages whose fragments currently exist.
 */
package com.evsato.android.module.homepage.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.module.homepage.fragment.HomeFeedFragment;
import com.evsato.android.module.homepage.fragment.HomeProfileFragment;

public class ProfileViewPager extends ViewPager implements ProfileScrollView.ChildScrollListener {

    ProfileFragmentAdapter adapter;
    private ScrollListener listener;
    /**
     * Height in pixels that onMeasure applies until setFixedHeight changes it. A value of 0 means
     * the parent's height spec is used unchanged.
     */
    int fixedHeight = 1000;

    public ProfileViewPager(Context context) {
        super(context);
    }

    public ProfileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setFixedHeight, notifyPagesCreated and getPageScroll, which read adapter
     * without a null check. The listener is passed into each fragment when the adapter creates it.
     */
    public void setup(FragmentManager manager, ScrollListener listener) {
        this.listener = listener;
        adapter = new ProfileFragmentAdapter(manager);
        setAdapter(adapter);
    }

    /**
     * Passes the height to both live fragments.
     */
    public void setFixedHeight(int fixedHeight) {
        // Only fragments alive at the time of the call receive the new height through the adapter.
        // The stored value is what onMeasure uses on its next pass.
        this.fixedHeight = fixedHeight;
        adapter.setPageHeight(fixedHeight);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with an EXACTLY spec. For example, fixedHeight 1000
        // makes the pager exactly 1000 px tall whatever the parent offers.
        super.onMeasure(widthMeasureSpec, fixedHeight == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean canScrollChild() {
        // Before setup there is no adapter, so the child is reported as scrollable. After setup
        // the answer depends on whether the visible page sits at its top.
        return adapter == null ? true : adapter.isAtTop();
    }

    public void refreshFirst() {
        if (adapter != null && adapter.homeFeed != null) adapter.homeFeed.refresh();
    }

    public void refreshSecond() {
        if (adapter != null && adapter.homeProfile != null) adapter.homeProfile.refresh();
    }

    /**
     * Requires setup to have run. Each fragment that currently exists is told the pages are ready,
     * and absent ones are skipped.
     */
    public void notifyPagesCreated() {
        if (adapter.homeFeed != null) {
            adapter.homeFeed.onPagesCreated();
        }
        if (adapter.homeProfile != null) {
            adapter.homeProfile.onPagesCreated();
        }
    }

    /**
     * 0 when the fragment for the page has not been created or was destroyed; only indexes 0 and
     * 1 are pages.
     */
    public int getPageScroll(int currentPage) {
        switch (currentPage) {
            case 0:
                return adapter.homeFeed == null ? 0 : adapter.homeFeed.getScrollOffset();
            case 1:
                return adapter.homeProfile == null ? 0 : adapter.homeProfile.getScrollOffset();
            default:
                return 0;
        }
    }

    /**
     * Returns null before setup, for any index other than 0 or 1, or when that page's fragment is
     * not alive.
     */
    public RecyclerView getRecyclerView(int currentPage) {
        if (adapter == null) return null;
        switch (currentPage) {
            case 0:
                return adapter.homeFeed == null ? null : adapter.homeFeed.getRecyclerView();
            case 1:
                return adapter.homeProfile == null ? null : adapter.homeProfile.getRecyclerView();
            default:
                return null;
        }
    }

    @Override
    public View getChildViewContainer() {
        // The pager itself is the view that the enclosing scroll container treats as its child.
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Sets the two fragment references in getItem and nulls them in destroyItem, so a non-null
     * field means that page's fragment is live.
     */
    private class ProfileFragmentAdapter extends FragmentPagerAdapter {

        HomeFeedFragment homeFeed;
        HomeProfileFragment homeProfile;

        public ProfileFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Page 0 always gets a newly built feed fragment, which replaces any reference
                // held before.
                return this.homeFeed = HomeFeedFragment.newInstance(listener);
            } else {
                // The profile fragment is reused while one is still referenced, so a new one is
                // built only after the old one was destroyed.
                if (homeProfile == null) {
                    return this.homeProfile = HomeProfileFragment.newInstance(listener);
                } else {
                    return this.homeProfile;
                }
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference stops later refresh, height and scroll calls from reaching a
            // destroyed fragment.
            if (position == 0) homeFeed = null;
            else if (position == 1) homeProfile = null;
        }

        public boolean isAtTop() {
            // A page whose fragment is missing counts as being at the top. Any current index other
            // than 0 is treated as the profile page.
            if (getCurrentItem() == 0) {
                return homeFeed == null || homeFeed.isScrolledToTop();
            } else {
                return homeProfile == null || homeProfile.isScrolledToTop();
            }
        }

        public void setPageHeight(int height) {
            if (homeFeed != null) homeFeed.setPageHeight(height);
            if (homeProfile != null) homeProfile.setPageHeight(height);
        }
    }
}
