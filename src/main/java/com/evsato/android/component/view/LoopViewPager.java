package com.evsato.android.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager that loops: after the last page comes the first again, in both directions. The
 * adapter given to setAdapter is wrapped in one that repeats its pages many times, and the pager
 * starts in the middle. With fewer than two pages nothing repeats.
 */
public class LoopViewPager extends ViewPager {

    /** How often the pages are repeated; the start is in the middle. */
    private static final int LAPS = 1000;

    private PagerAdapter realAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        realAdapter = adapter;
        // super gets the repeating wrapper; realAdapter keeps the given one for counts and
        // positions.
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (getRealCount() > 1) {
            // Starts on real page 0 in the middle lap: e.g. 5 pages give item 5 * 500 = 2500,
            // leaving 2500 items to swipe either way.
            setCurrentItem(getRealCount() * (LAPS / 2), false);
        }
    }

    /**
     * @return the page count of the adapter given to setAdapter
     */
    public int getRealCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    /**
     * @return the page shown, as a position of the adapter given to setAdapter
     */
    public int getRealCurrentItem() {
        return toRealPosition(getCurrentItem());
    }

    /**
     * @return the position of the given adapter that the looping position shows
     */
    public int toRealPosition(int position) {
        int count = getRealCount();
        // e.g. 5 pages: looping position 2503 shows real page 3. Without an adapter or pages this
        // gives 0.
        return count == 0 ? 0 : position % count;
    }

    /**
     * Repeats the pages of the real adapter and passes every call on with the real position.
     */
    private class LoopAdapter extends PagerAdapter {

        private final PagerAdapter adapter;

        LoopAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // Passes the real adapter's changes on, so the pager reads the repeated count again.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = adapter.getCount();
            // One page or none is not repeated; e.g. 5 pages give 5000 items.
            return count > 1 ? count * LAPS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions one lap apart ask for the same real page, e.g. with 2 pages items 1001 and
            // 1003 both ask for page 1.
            return adapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }
    }
}
