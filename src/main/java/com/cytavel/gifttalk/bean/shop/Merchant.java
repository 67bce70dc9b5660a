/*
 * A seller's service phone and hours, passed in a Parcel as two strings.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * The seller of an order and how to reach its service.
 */
public class Merchant implements Parcelable {

    private String phone;
    private String service_hours;

    public String getPhone() {
        return phone;
    }

    public String getServiceHours() {
        return service_hours;
    }

    public static final Creator<Merchant> CREATOR = new Creator<>(Merchant.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Phone first, then hours; readFromParcel reads them back in this order, so the two must
        // stay matched.
        dest.writeString(phone);
        dest.writeString(service_hours);
    }

    @Override
    public void readFromParcel(Parcel in) {
        phone = in.readString();
        service_hours = in.readString();
    }
}
