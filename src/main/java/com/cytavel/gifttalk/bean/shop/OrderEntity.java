/*
 * Holds an order being put together before checkout: two amount strings, the shipping options and
 * the lines. It copies them through an Android Parcel, and writeToParcel and readFromParcel must
 * keep the same field order. CheckoutUtils.formatOrders reads each entity's postages to build the
 * postage ids sent at checkout.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One order being made: its lines, the shipping options, the items' price and the total.
 */
public class OrderEntity implements Parcelable {

    private String amount;
    private String items_price;
    /**
     * Both lists start empty rather than null because readFromParcel fills the list already held
     * instead of creating one, so it relies on these lists being present.
     */
    private List<Postage> postages = new ArrayList<>();
    private List<OrderItemInfoEntity> order_item_info_entities = new ArrayList<>();

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItems_price() {
        return items_price;
    }

    public void setItems_price(String itemsPrice) {
        this.items_price = itemsPrice;
    }

    public List<Postage> getPostages() {
        return postages;
    }

    public void setPostages(List<Postage> postages) {
        this.postages = postages;
    }

    public List<OrderItemInfoEntity> getOrderItemInfoEntities() {
        return order_item_info_entities;
    }

    public void setOrderItemInfoEntities(List<OrderItemInfoEntity> orderItemInfoEntities) {
        this.order_item_info_entities = orderItemInfoEntities;
    }

    public static final Creator<OrderEntity> CREATOR = new Creator<>(OrderEntity.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(items_price);
        dest.writeTypedList(postages);
        dest.writeTypedList(order_item_info_entities);
    }

    @Override
    public void readFromParcel(Parcel in) {
        amount = in.readString();
        items_price = in.readString();
        // Reads in the order written: amount, items_price, then postages and lines; swapping any
        // two steps would hand one field's bytes to another.
        in.readTypedList(postages, Postage.CREATOR);
        in.readTypedList(order_item_info_entities, OrderItemInfoEntity.CREATOR);
    }
}
