/*
 * Fills the rows of the Taobao search results: the title, the discount price and the sales figure
 * (uvsum), each through its own format string, and the picture loaded by Picasso from picUrl. The
 * row layout is inflated only when no view is recycled.
 */
package com.cytavel.gifttalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.TBSearchItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of the Taobao search results: picture, title, price and sales.
 */
public class TBSearchItemAdapter extends BaseListAdapter<TBSearchItem> {

    public TBSearchItemAdapter(List<TBSearchItem> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tb_search, parent, false);
        }
        TBSearchItem item = getItemAt(position);
        ((TextView) convertView.findViewById(R.id.tv_tb_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_tb_item_price)).setText(
                parent.getContext().getString(R.string.tb_search_price_format, item.getDiscountPrice()));
        ((TextView) convertView.findViewById(R.id.tv_tb_item_sales)).setText(
                parent.getContext().getString(R.string.tb_search_sales_format, item.getUvsum()));
        // Unlike the other adapters there is no empty check, so the load is started for every row,
        // whatever picUrl holds.
        Picasso.with(parent.getContext()).load(item.getPicUrl())
                .into((ImageView) convertView.findViewById(R.id.iv_tb_item_pic));
        return convertView;
    }
}
