package com.cytavel.gifttalk.view.shop;

import android.content.Context;

import com.cytavel.gifttalk.bean.shop.ShopReceiveInfo;

/**
 * An item row of a gift's order, bound by its position in the gift's items.
 */
public class OrderItemView extends OrderShopItemView {

    public OrderItemView(Context context) {
        super(context);
    }

    public void bind(int position, ShopReceiveInfo receiveInfo) {
        // position must be a valid index into the gift's order items. It is also passed on to
        // bindItem.
        bindItem(position, receiveInfo.getOrderItemInfo().get(position));
    }
}
