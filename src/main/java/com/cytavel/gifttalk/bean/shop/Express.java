/*
 * Carries an order's shipment between screens as a Parcelable: the carrier title, the bill number
 * and the list of ExpressTrack steps.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The shipment of an order: carrier, bill number and tracking steps.
 */
public class Express implements Parcelable {

    private String title;
    private String express_no;
    /**
     * Starts as an empty list so that readFromParcel has a list for readTypedList to fill.
     */
    private List<ExpressTrack> track = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getExpressNo() {
        return express_no;
    }

    public List<ExpressTrack> getTrack() {
        return track;
    }

    public static final Creator<Express> CREATOR = new Creator<>(Express.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(express_no);
        // Written after the two strings; readFromParcel reads in this same order, and both must
        // change together.
        dest.writeTypedList(track);
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        express_no = in.readString();
        // The steps are read with ExpressTrack's CREATOR, so they must be written by
        // writeTypedList as above.
        in.readTypedList(track, ExpressTrack.CREATOR);
    }
}
