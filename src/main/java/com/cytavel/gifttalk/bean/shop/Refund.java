/*
 * Holds the refund of an order and copies it through an Android Parcel. Order and ShopReceiveInfo
 * each hold one; ShopReceiveInfo parcels it with writeParcelable, so there it may be null.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * The refund of an order: its state, amount, channel, the seller's comment and when it was
 * asked for.
 */
public class Refund implements Parcelable {

    private int status;
    /**
     * The int status and the status_cn text arrive together from the server; this class neither
     * maps one to the other nor checks them.
     */
    private String status_cn;
    private String amount;
    private String channel;
    private String channel_cn;
    private String comment;
    private long created_at;

    public int getStatus() {
        return status;
    }

    public String getStatusCn() {
        return status_cn;
    }

    public String getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelCn() {
        return channel_cn;
    }

    public String getComment() {
        return comment;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public static final Creator<Refund> CREATOR = new Creator<>(Refund.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, five strings, then a long; readFromParcel must follow this exact
        // sequence, as a parcel carries no field names.
        dest.writeInt(status);
        dest.writeString(status_cn);
        dest.writeString(amount);
        dest.writeString(channel);
        dest.writeString(channel_cn);
        dest.writeString(comment);
        dest.writeLong(created_at);
    }

    @Override
    public void readFromParcel(Parcel in) {
        status = in.readInt();
        status_cn = in.readString();
        amount = in.readString();
        channel = in.readString();
        channel_cn = in.readString();
        comment = in.readString();
        created_at = in.readLong();
    }
}
