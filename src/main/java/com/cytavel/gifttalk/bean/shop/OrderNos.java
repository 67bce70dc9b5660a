/*
 * Holds what a checkout call answers with: the amount to pay and a compact entry per order made.
 * AddressService hands it to the checkout counter screen.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders a checkout made and the amount to pay for them.
 */
public class OrderNos implements Parcelable {

    private String amount;
    private List<OrderCompact> order_nos = new ArrayList<>();

    public String getAmount() {
        return amount;
    }

    public List<OrderCompact> getOrder_nos() {
        return order_nos;
    }

    public static final Creator<OrderNos> CREATOR = new Creator<>(OrderNos.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeTypedList(order_nos);
    }

    @Override
    public void readFromParcel(Parcel in) {
        amount = in.readString();
        // Fills the list set up at construction; the amount string must be read first, as it was
        // written first.
        in.readTypedList(order_nos, OrderCompact.CREATOR);
    }
}
