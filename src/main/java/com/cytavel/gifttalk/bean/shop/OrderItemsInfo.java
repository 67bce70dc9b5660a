/*
 * Holds one line of an order (SKU id, title, cover image, unit price, quantity, amount and a
 * coupon) and carries it through a Parcel.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

public class OrderItemsInfo implements Parcelable {

    private String skuId;
    private String title;
    private String coverImageUrl;
    private String unitPrice;
    private String quantity;
    private String amount;

    private Coupon coupon;

    public static final Creator<OrderItemsInfo> CREATOR = new Creator<OrderItemsInfo>(OrderItemsInfo.class);

    @Override
    public void readFromParcel(Parcel in) {
        skuId = in.readString();
        title = in.readString();
        coverImageUrl = in.readString();
        // Quantity is read before unitPrice, the reverse of the field order, to match the write
        // side; both methods must keep this order.
        quantity = in.readString();
        unitPrice = in.readString();
        amount = in.readString();
        // A nested coupon; a null one written as null reads back as null.
        coupon = in.readParcelable(Coupon.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeString(title);
        dest.writeString(coverImageUrl);
        dest.writeString(quantity);
        dest.writeString(unitPrice);
        dest.writeString(amount);
        dest.writeParcelable(coupon, flags);
    }
}
