/*
 * Holds one receiver of an order's gifts, read-only after loading, and copies it through an
 * Android Parcel; ShopReceiveInfo keeps a list of them.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One person who received a gift of an order.
 */
public class Receiver implements Parcelable {

    private String order_no;
    private String ship_name;
    /**
     * Written and read as a long, so the full 64-bit value survives the parcel unchanged.
     */
    private long create_at;

    public String getOrderNo() {
        return order_no;
    }

    public String getShipName() {
        return ship_name;
    }

    public long getCreateAt() {
        return create_at;
    }

    public static final Creator<Receiver> CREATOR = new Creator<>(Receiver.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(ship_name);
        dest.writeLong(create_at);
    }

    @Override
    public void readFromParcel(Parcel in) {
        order_no = in.readString();
        ship_name = in.readString();
        create_at = in.readLong();
    }
}
