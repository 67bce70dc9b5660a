/*
 * Holds a line the buyer is about to order, with its full SKU, and copies it through an Android
 * Parcel.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One line of an order being made: the SKU, its title and the quantity.
 */
public class OrderItemInfoEntity implements Parcelable {

    private String title;
    private SKU sku;
    private int quantity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SKU getSku() {
        return sku;
    }

    public void setSku(SKU sku) {
        this.sku = sku;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public static final Creator<OrderItemInfoEntity> CREATOR = new Creator<>(OrderItemInfoEntity.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // writeParcelable records the SKU's class with it so readParcelable can rebuild it; a null
        // sku is written as a marker and read back as null.
        dest.writeParcelable(sku, flags);
        dest.writeInt(quantity);
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        // SKU's class loader is passed so the class recorded above can be found when reading.
        sku = in.readParcelable(SKU.class.getClassLoader());
        quantity = in.readInt();
    }
}
