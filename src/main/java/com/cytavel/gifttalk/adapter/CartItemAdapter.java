/*
 * Draws the cart rows by reusing a recycled CartItemView or making a new one, binding it to the
 * row's CartItem and position. The separator at the top of a row is hidden on the first row only.
 */
package com.cytavel.gifttalk.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.view.CartItemView;

import java.util.List;

/**
 * Cart rows; each row is a CartItemView bound to its position in CartStore's list.
 */
public class CartItemAdapter extends BaseListAdapter<CartItem> {

    public CartItemAdapter(List<CartItem> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view that is not a CartItemView is replaced by a new one.
        CartItemView view = convertView instanceof CartItemView
                ? (CartItemView) convertView : new CartItemView(parent.getContext());
        view.bind(getItemAt(position), position);
        view.setTopLineVisible(position == 0 ? View.GONE : View.VISIBLE);
        return view;
    }
}
