/*
 * Extends the order summary with shipping details (name, district, street, phone, memo, zip code),
 * an update time, the merchant, the express record and the applied coupons. Its parcel form is the
 * OrderCompact form followed by these fields. writeToParcel and readFromParcel therefore each call
 * the superclass first and then handle the extra fields in one matching sequence. NORMAL, PRESENT
 * and RECEIVE are the values the base class's type field is documented to take.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情 实体信息
 */
public class OrderInfo extends OrderCompact {
    private String ship_name; //用户姓名
    private String ship_district; //地址所属城市或县
    private String ship_street; //详细地址
    private String ship_phone;
    private String ship_memo; //用户备注
    private String ship_zip_code;
    private String update_at; //修改时间
    private Merchant merchant; //商家信息
    /**
     * Created up front so that readTypedList in readFromParcel has a list to fill.
     */
    private List<Coupon> coupons = new ArrayList<>();
    private Express express;
    public static final int NORMAL=1;
    public static final int PRESENT=2;
    public static final int RECEIVE=3;

    public String getShipName() {
        return ship_name;
    }
    public void setShipName(String ship_name) {
        this.ship_name = ship_name;
    }
    public String getShipDistrict() {
        return ship_district;
    }
    public void setShipDistrict(String ship_district) {
        this.ship_district = ship_district;
    }
    public String getShipStreet() {
        return ship_street;
    }
    public void setShipStreet(String ship_street) {
        this.ship_street = ship_street;
    }
    public String getShipPhone() {
        return ship_phone;
    }
    public void setShipPhone(String ship_phone) {
        this.ship_phone = ship_phone;
    }
    public String getShipMemo() {
        return ship_memo;
    }
    public void setShipMemo(String ship_memo) {
        this.ship_memo = ship_memo;
    }
    public String getShipZipCode() {
        return ship_zip_code;
    }
    public void setShipZipCode(String ship_zip_code) {
        this.ship_zip_code = ship_zip_code;
    }
    public String getUpdateAt() {
        return update_at;
    }
    public void setUpdateAt(String update_at) {
        this.update_at = update_at;
    }
    public Merchant getMerchant() {
        return merchant;
    }
    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }
    public Express getExpress() {
        return express;
    }
    public void setExpress(Express express) {
        this.express = express;
    }

    @Override
    public List<OrderItemInfo> getOrderItems() {
        return order_items;
    }

    @Override
    public void setOrderItems(List<OrderItemInfo> orderItems) {
        this.order_items = orderItems;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, matching the super.readFromParcel call at the
        // top of the reader.
        super.writeToParcel(dest, flags);
        dest.writeString(ship_name);
        dest.writeString(ship_district);
        dest.writeString(ship_street);
        dest.writeString(ship_phone);
        dest.writeString(ship_memo);
        dest.writeString(ship_zip_code);
        dest.writeString(update_at);
        // Merchant and Express go out as nested Parcelables tagged with their class names. Null
        // references are allowed and read back as null.
        dest.writeParcelable(merchant, flags);
        dest.writeParcelable(express, flags);
        dest.writeTypedList(order_items);
        dest.writeTypedList(coupons);
    }

    public static final Creator<OrderInfo> CREATOR= new Creator<>(OrderInfo.class);

    @Override
    public void readFromParcel(Parcel in) {
        // Must run before the extra fields are read. It consumes exactly what the superclass
        // writer produced and leaves the stream positioned at ship_name.
        super.readFromParcel(in);
        ship_name = in.readString();
        ship_district = in.readString();
        ship_street = in.readString();
        ship_phone = in.readString();
        ship_memo = in.readString();
        ship_zip_code = in.readString();
        update_at = in.readString();
        // The class loaders of Merchant and Express let the recorded class names resolve.
        merchant = in.readParcelable(Merchant.class.getClassLoader());
        express = in.readParcelable(Express.class.getClassLoader());
        in.readTypedList(order_items,OrderItemInfo.CREATOR);
        // Coupon.CREATOR rebuilds each coupon into the existing coupons list.
        in.readTypedList(coupons,Coupon.CREATOR);
    }

}
