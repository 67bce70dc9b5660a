package com.evsato.android.module.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evsato.android.module.homepage.fragment.DiscoveryFragment;
import com.evsato.android.module.homepage.fragment.HomeFragment;
import com.evsato.android.module.homepage.fragment.PageFragment;

/**
 * The three pages of the home screen in the order of HomeTabView: 0 home, 1 discovery, 2 personal.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only as the pager instantiates pages, keyed by position.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2 is the personal page; getCount keeps positions within 0 to 2.
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new DiscoveryFragment();
            default:
                return new PageFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Also keeps the page, whether new or restored by the fragment manager, for getFragment.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a restore the fragment manager hands back existing pages without calling getItem,
        // so they are stored here rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Never removed, since FragmentPagerAdapter only detaches pages it destroys; a stored page
        // may therefore have no view.
        fragments.put(position, fragment);
        return fragment;
    }

    /**
     * @return the page at the position, or null while the pager has not built it yet
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
