package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One step of a shipment's tracking.
 */
public class ExpressTrack implements Parcelable {


    public static final Creator<ExpressTrack> CREATOR = new Creator<>(ExpressTrack.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public void readFromParcel(Parcel in) {
    }
}
