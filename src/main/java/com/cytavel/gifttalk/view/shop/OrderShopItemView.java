/*
 * One item row of an order: cover, title, unit price, quantity, an optional return-status line and
 * up to two spec lines. The layout is inflated and its views cached at construction. bindItem then
 * rewrites or hides each of them, which lets a list adapter reuse the same row for a different
 * item without stale content.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.squareup.picasso.Picasso;

public class OrderShopItemView extends RelativeLayout {

    private ImageView coverImage;
    private TextView nameText;
    private TextView countText;
    private TextView priceText;
    private TextView refundText;
    private TextView firstPropertyText;
    private TextView secondPropertyText;

    public OrderShopItemView(Context context) {
        this(context, null);
    }

    public OrderShopItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.lv_order_item, this);
        coverImage = (ImageView) findViewById(R.id.product_image);
        nameText = (TextView) findViewById(R.id.product_name);
        countText = (TextView) findViewById(R.id.product_count);
        priceText = (TextView) findViewById(R.id.product_price);
        refundText = (TextView) findViewById(R.id.product_refund_info);
        firstPropertyText = (TextView) findViewById(R.id.shop_first_property_tv);
        secondPropertyText = (TextView) findViewById(R.id.shop_second_property_tv);
    }

    /**
     * Price uses yuan_space_format here rather than the yuan_format used by ShopProductItemView.
     * TextUtils.isEmpty treats null and empty text alike, so the return-status line shows only for
     * non-empty text.
     */
    public void bindItem(int position, OrderItemInfo itemInfo) {
        Picasso.with(getContext()).load(itemInfo.getCoverImageUrl()).into(coverImage);
        nameText.setText(itemInfo.getTitle());
        priceText.setText(getResources().getString(R.string.yuan_space_format, itemInfo.getUnitPrice()));
        countText.setText(getResources().getString(R.string.ship_product_num, itemInfo.getQuantity()));

        if (TextUtils.isEmpty(itemInfo.getSalesReturnStatus())) {
            refundText.setVisibility(GONE);
        } else {
            refundText.setText(itemInfo.getSalesReturnStatus());
            refundText.setVisibility(VISIBLE);
        }
        // Fills the property lines for the specs present and clears the others.
        if (itemInfo.getSpecs() != null) {
            // Both lines are cleared first so a recycled row keeps no specs from its earlier item.
            // Example: one spec titled Color with property Red gives a first line "Color: Red" and
            // an empty second line. An empty list leaves both lines empty, and specs past the
            // second are not shown.
            firstPropertyText.setText("");
            secondPropertyText.setText("");
            if (itemInfo.getSpecs().size() != 0)
                firstPropertyText.setText(itemInfo.getSpecs().get(0).getTitle() + ": " + itemInfo.getSpecs().get(0).getProperty());
            if (itemInfo.getSpecs().size() > 1)
                secondPropertyText.setText(itemInfo.getSpecs().get(1).getTitle() + ": " + itemInfo.getSpecs().get(1).getProperty());
        } else {
            // A null spec list shows a fixed label in the first line instead, unlike an empty
            // list, which shows nothing.
            firstPropertyText.setText("均码");
            secondPropertyText.setText("");
        }

    }
}
