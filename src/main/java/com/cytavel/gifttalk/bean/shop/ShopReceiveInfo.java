/*
 * Holds the gift-receiving state of an order: counts, receivers, lines and refund, copied through
 * an Android Parcel. Both lists are filled in place when read, and only the line list can be
 * replaced.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Who received the gifts of an order: the receivers, how many of the total were received,
 * the order's lines and its refund.
 */
public class ShopReceiveInfo implements Parcelable {

    /**
     * total and received are two separate ints from the server; for example total 5 and received 2
     * leave three unreceived, but this class neither computes nor checks that.
     */
    private int total;
    private int received;
    private List<Receiver> receivers = new ArrayList<>();
    private List<OrderItemInfo> order_item_info = new ArrayList<>();
    private Refund refund;

    public int getTotal() {
        return total;
    }

    public int getReceived() {
        return received;
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    public List<OrderItemInfo> getOrderItemInfo() {
        return order_item_info;
    }

    public void setOrderItemInfo(List<OrderItemInfo> orderItemInfo) {
        this.order_item_info = orderItemInfo;
    }

    public Refund getRefund() {
        return refund;
    }

    public static final Creator<ShopReceiveInfo> CREATOR = new Creator<>(ShopReceiveInfo.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(received);
        dest.writeTypedList(receivers);
        dest.writeTypedList(order_item_info);
        // The refund is written with writeParcelable, which accepts null, so an order without a
        // refund comes back from the parcel as null.
        dest.writeParcelable(refund, flags);
    }

    @Override
    public void readFromParcel(Parcel in) {
        total = in.readInt();
        received = in.readInt();
        in.readTypedList(receivers, Receiver.CREATOR);
        in.readTypedList(order_item_info, OrderItemInfo.CREATOR);
        refund = in.readParcelable(Refund.class.getClassLoader());
    }
}
