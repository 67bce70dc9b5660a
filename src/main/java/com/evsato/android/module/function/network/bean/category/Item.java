package com.evsato.android.module.function.network.bean.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An item (product) in a list. selected is the list's own check mark in batch editing; it is not
 * part of the JSON. Parcelable: a notification Target carries it.
 */
public class Item implements Parcelable {
    private String id;
    private transient boolean selected;

    public Item() {
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Items are equal when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Item && TextUtils.equals(id, ((Item) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    private Item(Parcel in) {
        this.id = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
