/*
 * Hosts a two-page ViewPager of search results for one keyword, with a TabIndicator bound to it.
 * The adapter builds each page from the keyword and records every instance it hands out in the
 * pages array. getPageFragment then returns the live fragment at a position, and getCount follows
 * the array's length.
 */
package com.evsato.android.module.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.R;
import com.evsato.android.module.search.view.TabIndicator;

/**
 * The results of a search: page 0 the products (SortProductFragment), page 1 the posts
 * (SortPostFragment), switched by the tabs above them.
 */
public class SearchResultFragment extends Fragment {

    public static final String TAG = SearchResultFragment.class.getSimpleName();

    private static final String ARG_KEYWORD = "keyword";

    /**
     * Indexed by pager position; a slot stays null until the adapter instantiates that page, and
     * it is filled again when the view is recreated.
     */
    private final Fragment[] pages = new Fragment[2];
    private ViewPager viewPager;

    public static SearchResultFragment newInstance(String keyword) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Final so the adapter's getItem can capture it; both pages search for the same keyword.
        final String keyword = getArguments().getString(ARG_KEYWORD);
        viewPager = (ViewPager) root.findViewById(R.id.search_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the posts page; getCount limits positions to 0
                // and 1.
                return position == 0 ? SortProductFragment.newInstance(keyword) : SortPostFragment.newInstance(keyword);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Also keeps a page the fragment manager restored instead of asking getItem.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        ((TabIndicator) root.findViewById(R.id.search_tabs)).setViewPager(viewPager);
        return root;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The page at the position (0 SortProductFragment, 1 SortPostFragment), or null before the
     * pager made it.
     */
    public Fragment getPageFragment(int position) {
        // Positions outside 0 and 1 throw ArrayIndexOutOfBoundsException.
        return pages[position];
    }
}
