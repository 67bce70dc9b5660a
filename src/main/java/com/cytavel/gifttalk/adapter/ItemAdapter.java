/*
 * Fills the present cards of a favourite list from Item objects: title, price and cover picture. A
 * check view is shown on every card while edit mode is on, and its selected state follows the
 * item's isSelected.
 */
package com.cytavel.gifttalk.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.evsato.android.module.function.network.bean.category.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Present cards of a favourite list on the staggered grid. In edit (batch) mode each card shows
 * whether it is selected.
 */
public class ItemAdapter extends BaseListAdapter<Item> {

    /**
     * Read for every row in getView, so all cards follow one mode.
     */
    private boolean editMode;

    public ItemAdapter(List<Item> items, boolean editMode) {
        super(items);
        this.editMode = editMode;
    }

    /**
     * No redraw is asked for here; cards already on screen change only when they are drawn again,
     * such as after notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Same as {@link #setEditMode(boolean)}: selecting items to copy them. */
    public void setBatchMode(boolean batchMode) {
        setEditMode(batchMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_present, parent, false);
        }
        Item item = getItemAt(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_price)).setText(item.getPrice());
        ImageView cover = (ImageView) convertView.findViewById(R.id.item_cover);
        // With a null or empty cover address no picture is loaded into the card.
        if (!TextUtils.isEmpty(item.getCover_image_url())) {
            Picasso.with(parent.getContext()).load(item.getCover_image_url()).into(cover);
        }
        View check = convertView.findViewById(R.id.item_check);
        // Out of edit mode the check is GONE but still carries the item's selected state.
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        check.setSelected(item.isSelected());
        return convertView;
    }
}
