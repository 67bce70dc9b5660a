package com.cytavel.gifttalk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.module.function.network.bean.category.Item;
import com.squareup.picasso.Picasso;

/**
 * One row of the weekly rank: the place, cover, title and price of an item.
 */
public class RankItemView extends LinearLayout {

    private final TextView rankView;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView priceView;

    /**
     * @param position the row it is made for
     */
    public RankItemView(Context context, int position) {
        super(context);
        // The layout is inflated into this row itself, so the ids below are looked up among its
        // children.
        inflate(context, R.layout.view_rank_item, this);
        rankView = (TextView) findViewById(R.id.rank_item_rank);
        coverView = (ImageView) findViewById(R.id.rank_item_cover);
        titleView = (TextView) findViewById(R.id.rank_item_title);
        priceView = (TextView) findViewById(R.id.rank_item_price);
    }

    /** Shows the item at this place; position 0 is the first place. */
    public void bind(int position, Item item) {
        // Places count from 1, so position 0 shows "1".
        rankView.setText(String.valueOf(position + 1));
        titleView.setText(item.getTitle());
        priceView.setText(item.getPrice());
        // Without a cover url, nothing is loaded. The image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(item.getCover_image_url())) {
            Picasso.with(getContext()).load(item.getCover_image_url()).into(coverView);
        }
    }
}
