/*
 * Shows the orders of the confirm screen, one ConfirmOrderItemView per OrderEntity, each bound
 * together with one Coupons object shared by all rows and the row's position.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.shop.Coupons;
import com.cytavel.gifttalk.bean.shop.OrderEntity;
import com.cytavel.gifttalk.view.ConfirmOrderItemView;

import java.util.List;

/**
 * The orders on the confirm screen, one per merchant, each with that group's coupons.
 */
public class CheckoutOrderAdapter extends BaseListAdapter<OrderEntity> {

    /**
     * Every row gets this same object; each view picks out what applies to its own position.
     */
    private Coupons coupons;

    public CheckoutOrderAdapter(List<OrderEntity> orders, Coupons coupons) {
        super(orders);
        this.coupons = coupons;
    }

    /**
     * The coupons are swapped before setItems, so the redraw that setItems asks for already sees
     * the new ones.
     */
    public void update(List<OrderEntity> orders, Coupons coupons) {
        this.coupons = coupons;
        setItems(orders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfirmOrderItemView view = convertView instanceof ConfirmOrderItemView
                ? (ConfirmOrderItemView) convertView : new ConfirmOrderItemView(parent.getContext());
        view.bind(getItemAt(position), coupons, position);
        return view;
    }
}
