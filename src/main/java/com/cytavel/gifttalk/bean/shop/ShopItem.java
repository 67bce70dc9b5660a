/*
 * Holds one shop item together with a server timestamp and carries both across Android Parcels.
 * writeToParcel puts the timestamp first and the item second, and readFromParcel reads them back
 * in that same order.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

public class ShopItem implements Parcelable{

    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>(ShopItem.class);
    private ItemInfo item;
    private long server_timestamp;

    public ItemInfo getItem() {
        return item;
    }

    public void setItem(ItemInfo item) {
        this.item = item;
    }

    public long getServerTime() {
        return server_timestamp;
    }

    public void setServerTime(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // The long must be read before the parcelable to mirror writeToParcel; swapping the two
        // reads would take the wrong bytes for each field.
        server_timestamp = in.readLong();
        item = in.readParcelable(ShopItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(server_timestamp);
        dest.writeParcelable(item, flags);
    }
}
