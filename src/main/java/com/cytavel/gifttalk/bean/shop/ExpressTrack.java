/*
 * One tracking step of a shipment, its time and text, passed in a Parcel as two strings.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One step of a shipment's tracking.
 */
public class ExpressTrack implements Parcelable {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    /** What happened to the parcel at this step. */
    public String getContext() {
        return context;
    }


    public static final Creator<ExpressTrack> CREATOR = new Creator<>(ExpressTrack.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Time comes first and then context; readFromParcel relies on this order.
        dest.writeString(time);
        dest.writeString(context);
    }

    @Override
    public void readFromParcel(Parcel in) {
        time = in.readString();
        context = in.readString();
    }
}
