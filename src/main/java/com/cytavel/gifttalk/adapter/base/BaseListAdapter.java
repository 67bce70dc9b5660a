package com.cytavel.gifttalk.adapter.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of items; subclasses make the row views. Changing the items redraws
 * the list.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> list;

    /**
     * @param list the items, kept (not copied); null for none
     */
    public BaseListAdapter(List<T> list) {
        // Null becomes an empty list, so no method ever meets a null list.
        this.list = list != null ? list : new ArrayList<T>();
    }

    public List<T> getItems() {
        return list;
    }

    /**
     * Shows these items instead; null for none.
     */
    public void setItems(List<T> items) {
        // Null means no items, as in the constructor.
        list = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return list.get(position);
    }

    public void clear() {
        // This changes the caller's list, since it is kept rather than copied. An unmodifiable
        // list throws UnsupportedOperationException.
        list.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when items are added or removed.
        return position;
    }
}
