package com.cytavel.gifttalk.view.wheelpicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The items of a wheel, each shown as text in a view made from a layout. Subclasses give the
 * count and the text of each item.
 */
public abstract class AbstractWheelAdapter {

    private final Context context;
    private final int itemResource;
    private int itemTextResource;

    /**
     * @param itemResource     layout of an item; 0 for a plain TextView
     * @param itemTextResource id of the TextView in that layout; 0 when the layout is the TextView
     */
    protected AbstractWheelAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The view of the item at index, made anew or filled into cachedView.
     */
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            // itemResource 0 gives a plain TextView.
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        // With itemTextResource 0, the view itself must be a TextView.
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }
}
