/*
 * Holds a cart result: a list of cart items, a single cart item, a count and an array of cart
 * errors. Each field has only a plain getter and setter. Nothing ties count to the size of the
 * list.
 */
package com.cytavel.gifttalk.bean;

import com.cytavel.gifttalk.bean.error.CartError;

import java.util.List;

public class Cart {
    private List<CartItem> cart_items;
    private CartItem cart_item;
    private int count;
    private CartError[] errors;

    public CartError[] getErrors() {
        return errors;
    }

    public void setErrors(CartError[] errors) {
        this.errors = errors;
    }

    public CartItem getCart_item() {
        return cart_item;
    }

    public void setCart_item(CartItem cart_item) {
        this.cart_item = cart_item;
    }

    public List<CartItem> getCart_items() {
        return cart_items;
    }

    public void setCart_items(List<CartItem> cart_items) {
        this.cart_items = cart_items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
