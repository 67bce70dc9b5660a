/*
 * Holds one buyable variant of an item and copies it through an Android Parcel.
 * AddressService.addToCart sends its id with a quantity, and OrderItemInfoEntity parcels a whole
 * SKU inside itself. Only the cover image can be changed after loading.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A buyable variant of an item: its specs, price, list price, stock and cover.
 */
public class SKU implements Parcelable {

    private String id;
    private String item_id;
    /**
     * Price and list price are strings as served; nothing here parses or compares them.
     */
    private String price;
    private String fixed_price;
    /**
     * Stock is an int count; this class does not check it against any quantity asked for.
     */
    private int stock;
    private String cover_image_url;
    private List<Specs> specs = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getPrice() {
        return price;
    }

    public String getFixedPrice() {
        return fixed_price;
    }

    public int getStock() {
        return stock;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String coverImageUrl) {
        this.cover_image_url = coverImageUrl;
    }

    public List<Specs> getSpecs() {
        return specs;
    }

    public static final Creator<SKU> CREATOR = new Creator<>(SKU.class);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(item_id);
        dest.writeString(price);
        dest.writeString(fixed_price);
        dest.writeInt(stock);
        dest.writeString(cover_image_url);
        dest.writeTypedList(specs);
    }

    @Override
    public void readFromParcel(Parcel in) {
        id = in.readString();
        item_id = in.readString();
        price = in.readString();
        fixed_price = in.readString();
        stock = in.readInt();
        cover_image_url = in.readString();
        // Specs come last, filled into the list made at construction.
        in.readTypedList(specs, Specs.CREATOR);
    }
}
