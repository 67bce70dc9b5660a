package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

/**
 * One spec of a SKU: its name and value (e.g. colour: red).
 */
public class Specs implements Parcelable {

    private String title;
    private String property;

    public String getTitle() {
        return title;
    }

    public String getProperty() {
        return property;
    }

    public static final Creator<Specs> CREATOR = new Creator<>(Specs.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(property);
    }

    @Override
    public void readFromParcel(Parcel in) {
        title = in.readString();
        property = in.readString();
    }
}
