package com.cytavel.gifttalk.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.view.wheelpicker.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: shows the selected item in the middle with its neighbours above and below.
 * Dragging up or down by one item's height selects the next or previous item.
 */
public class WheelView extends LinearLayout {

    /** Items shown: the selected one and two on each side. */
    private static final int VISIBLE_ITEMS = 5;
    private static final float NEIGHBOUR_ALPHA = 0.4f;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    /**
     * Copied before each notification, so a listener may add listeners while being called.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelAdapter adapter;
    private int currentItem;
    private final int itemHeight;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemHeight = Math.round(DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    public void addWheelChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Shows the adapter's items; the selected index stays, within the new item count.
     */
    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        // Clamped into range. For an empty adapter, min gives -1 and max then gives 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index (kept within the items) and tells the listeners when it changed.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter the count is 0, so the index becomes 0.
        int item = Math.max(0, Math.min(index, count - 1));
        // Nothing is rebuilt and no listener is called when the index stays the same.
        if (item == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = item;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onWheelChanged(this, old, currentItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parents, such as a scrolling container, from taking the drag from the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = lastY - event.getY();
                // Example: itemHeight 80 px (40 dp at density 2.0) and a 170 px drag up. That
                // makes two steps, and 10 px carry over to the next move.
                while (Math.abs(moved) >= itemHeight) {
                    int step = moved > 0 ? 1 : -1;
                    setCurrentItem(currentItem + step);
                    // lastY moves by whole items only, so the leftover distance counts toward the
                    // next step. At either end the clamped index stays put.
                    lastY -= step * itemHeight;
                    moved -= step * itemHeight;
                }
                return true;
            default:
                return true;
        }
    }

    /** Lays out the item views around the selected one; places past either end stay blank. */
    private void rebuild() {
        removeAllViews();
        int count = adapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2;
        // Five slots, half = 2. With item 0 selected, slots -2 and -1 are blank views.
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            View view;
            if (index >= 0 && index < count) {
                // cachedView is always null here, so each rebuild makes new item views.
                view = adapter.getItemView(index, null, this);
                view.setAlpha(index == currentItem ? 1.0f : NEIGHBOUR_ALPHA);
            } else {
                view = new View(getContext());
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(view, params);
        }
    }
}
