/*
 * Holds one line of an existing order as served and copies it through an Android Parcel field by
 * field. Only the order number can be set; the rest comes from the server or a parcel.
 * ShopReceiveInfo keeps a list of these lines.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;
import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of an order: the SKU with its title, cover, specs, price and quantity, and the
 * state of a return.
 */
public class OrderItemInfo implements Parcelable {

    private String order_no;
    private String sku_id;
    private String title;
    private String cover_image_url;
    /**
     * The unit price is kept as a string, so no arithmetic or rounding happens here; quantity is
     * the int count bought at that price.
     */
    private String unit_price;
    private int quantity;
    private String sales_return_status;
    private List<Specs> specs = new ArrayList<>();

    public String getOrderNo() {
        return order_no;
    }

    public void setOrderNo(String orderNo) {
        this.order_no = orderNo;
    }

    public String getSkuId() {
        return sku_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public String getUnitPrice() {
        return unit_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSalesReturnStatus() {
        return sales_return_status;
    }

    public List<Specs> getSpecs() {
        return specs;
    }

    public static final Creator<OrderItemInfo> CREATOR = new Creator<>(OrderItemInfo.class);

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings and one int, then the spec list; quantity is the only int, so it must be
     * read back with readInt at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(sku_id);
        dest.writeString(title);
        dest.writeString(cover_image_url);
        dest.writeString(unit_price);
        dest.writeInt(quantity);
        dest.writeString(sales_return_status);
        dest.writeTypedList(specs);
    }

    @Override
    public void readFromParcel(Parcel in) {
        order_no = in.readString();
        sku_id = in.readString();
        title = in.readString();
        cover_image_url = in.readString();
        unit_price = in.readString();
        quantity = in.readInt();
        sales_return_status = in.readString();
        // Fills the existing specs list using Specs.CREATOR; a parcel written with no specs leaves
        // the list empty.
        in.readTypedList(specs, Specs.CREATOR);
    }
}
