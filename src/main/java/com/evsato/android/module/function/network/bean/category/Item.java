package com.evsato.android.module.function.network.bean.category;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An item (product) in a list: its title, price and cover image. selected is the list's own
 * check mark in batch editing; it is not part of the JSON.
 * Parcelable: a notification Target carries it.
 */
public class Item implements Parcelable {
    private String id;
    private String title;
    private String price;
    private String cover_image_url;
    /**
     * transient affects Java serialization only; writeToParcel still carries it, so a parcelled
     * Item keeps its check mark.
     */
    private transient boolean selected;

    /**
     * Needed because the Parcel constructor exists; without it the JSON mapper has no no-argument
     * constructor.
     */
    public Item() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCover_image_url() {
        return cover_image_url;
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
        // Only id counts, so a checked and an unchecked copy of one item are equal, and two items
        // with null ids are equal too.
        return o instanceof Item && TextUtils.equals(id, ((Item) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in the order Item(Parcel) reads them, including the trailing selected
        // byte.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.cover_image_url);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    private Item(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.cover_image_url = in.readString();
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
