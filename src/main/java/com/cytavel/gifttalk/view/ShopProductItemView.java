/*
 * Shows one product row (title, price, quantity and cover image) inflated from
 * item_shop_product_item into this FrameLayout. All constructors chain to the three-argument one,
 * which inflates the layout and caches the child views once. Either setContent or setFields then
 * fills those cached views. setContent formats the values from an OrderItemInfo itself, while
 * setFields takes strings the caller has already formatted, as ShopPresentMessageView does.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.squareup.picasso.Picasso;

public class ShopProductItemView extends FrameLayout {
    private TextView nameView, priceView, countView;
    private ImageView coverView;

    public ShopProductItemView(Context context) {
        this(context, null);
    }

    public ShopProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Must run before either setter: the setters use the views cached here without looking them up
     * again.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_shop_product_item, this);
        nameView = (TextView) findViewById(R.id.shop_product_name);
        priceView = (TextView) findViewById(R.id.shop_product_price);
        countView = (TextView) findViewById(R.id.shop_product_count);
        coverView = (ImageView) findViewById(R.id.shop_pic);
    }

    /**
     * Price and quantity go through the yuan_format and ship_product_num string resources, so the
     * number layout lives in those resources. Picasso loads the cover into coverView
     * asynchronously. Each call replaces the wrapper's click listener rather than adding another.
     */
    public void setContent(OrderItemInfo orderItemInfo) {
        nameView.setText(orderItemInfo.getTitle());
        priceView.setText(getContext().getString(R.string.yuan_format, orderItemInfo.getUnitPrice()));
        countView.setText(getContext().getString(R.string.ship_product_num, orderItemInfo.getQuantity()));
        Picasso.with(getContext()).load(orderItemInfo.getCoverImageUrl()).into(coverView);
        // Swallow clicks on the product area
        findViewById(R.id.shop_product_wrapper).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Sets each text exactly as given, with no formatting; the cover URL goes to Picasso just as
     * in setContent.
     */
    public void setFields(String productName, String price, String quantity, String coverUrl) {
        nameView.setText(productName);
        priceView.setText(price);
        countView.setText(quantity);
        Picasso.with(getContext()).load(coverUrl).into(coverView);
    }
}
