/*
 * Shows one product line of an order being confirmed: cover image, title, price, quantity and up
 * to two spec lines. The constructor inflates the layout into this view once, and the order list's
 * adapter calls bind for each row.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.OrderItemInfoEntity;
import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

public class ConfirmOrderProductItemView extends RelativeLayout {
    private RoundedImageView productIcon;
    private TextView productName;
    private TextView nowPrice;
    private TextView countText;
    private TextView firstSpecs;
    private TextView secondSpecs;
    private View rootView;

    public ConfirmOrderProductItemView(Context context) {
        this(context,null);
    }

    public ConfirmOrderProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmOrderProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = inflate(context, R.layout.list_confirm_orders_product_item_view, this);
        productIcon = (RoundedImageView) rootView.findViewById(R.id.product_icon);
        productName = (TextView) rootView.findViewById(R.id.product_name);
        nowPrice = (TextView) rootView.findViewById(R.id.now_price);
        countText = (TextView) rootView.findViewById(R.id.count);
        firstSpecs = (TextView) rootView.findViewById(R.id.first_specs);
        secondSpecs = (TextView) rootView.findViewById(R.id.second_specs);
    }

    public void bind(OrderItemInfoEntity item, int position) {
        productName.setText(item.getTitle());
        Picasso.with(getContext()).load(item.getSku().getCover_image_url()).into(productIcon);
        // Price text comes from the yuan_format resource filled with the sku price.
        nowPrice.setText(getContext().getString(R.string.yuan_format, item.getSku().getPrice()));
        // Quantity prefixed with x: 3 shows x3.
        countText.setText("x" + item.getQuantity());
        // Same spec rule as the cart row: empty or null specs show free size, and a second line
        // appears only with exactly two specs.
        secondSpecs.setText("");
        if (item.getSku().getSpecs() == null || item.getSku().getSpecs().size() == 0) {
            firstSpecs.setText(R.string.free_size);
        } else {
            // Each spec line joins its title and property with a full-width colon.
            firstSpecs.setText(item.getSku().getSpecs().get(0).getTitle() + "：" + item.getSku().getSpecs().get(0).getProperty());
            if (item.getSku().getSpecs().size() == 2) {
                secondSpecs.setText(item.getSku().getSpecs().get(1).getTitle() + "：" + item.getSku().getSpecs().get(1).getProperty());
            }
        }

    }
}
