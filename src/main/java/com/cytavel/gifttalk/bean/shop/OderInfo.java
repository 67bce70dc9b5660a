/*
 * Holds one order: its number, user, state, shipping details, postage and amount as strings, plus
 * a coupon, the merchant, the express record and the list of order items. writeToParcel writes the
 * thirteen strings, then coupon, merchant and express as nested parcelables, then the items as a
 * typed list. readFromParcel reads them back in that order. Each nested type supplies its own
 * parcel code, so a change to Coupon, Merchant, Express or OrderItemsInfo carries into this one.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

import java.util.List;

public class OderInfo implements Parcelable {

    private String order_no;
    private String user_id;
    /**
     * state and state_cn are separate fields, each set and parcelled on its own; nothing here
     * keeps them in step.
     */
    private String state;
    private String state_cn;
    private String created_at;
    private String ship_name;
    private String ship_city;
    private String ship_street;
    private String ship_phone;
    private String ship_memo;
    private String ship_zip_code;//邮编
    private String postage;//运费
    private String amount;
    private Coupon coupon;//优惠券
    private Merchant merchant;//商户
    /**
     * Like coupon and merchant, a nested parcelable that may be null.
     */
    private Express express;
    /**
     * Elements are rebuilt through OrderItemsInfo.CREATOR.
     */
    private List<OrderItemsInfo> order_items;

    /**
     * Android finds this field by name to rebuild an OderInfo, including from intents and bundles.
     */
    public static final Creator<OderInfo> CREATOR = new Creator<OderInfo>(OderInfo.class);

    public String getOrderNo() {
        return order_no;
    }

    public void setOrderNo(String orderNo) {
        this.order_no = orderNo;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateCn() {
        return state_cn;
    }

    public void setStateCn(String stateCn) {
        this.state_cn = stateCn;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }

    public String getShipName() {
        return ship_name;
    }

    public void setShipName(String shipName) {
        this.ship_name = shipName;
    }

    public String getShipCity() {
        return ship_city;
    }

    public void setShipCity(String shipCity) {
        this.ship_city = shipCity;
    }

    public String getShipStreet() {
        return ship_street;
    }

    public void setShipStreet(String shipStreet) {
        this.ship_street = shipStreet;
    }

    public String getShipPhone() {
        return ship_phone;
    }

    public void setShipPhone(String shipPhone) {
        this.ship_phone = shipPhone;
    }

    public String getShipMemo() {
        return ship_memo;
    }

    public void setShipMemo(String shipMemo) {
        this.ship_memo = shipMemo;
    }

    public String getShipZipCode() {
        return ship_zip_code;
    }

    public void setShipZipCode(String shipZipCode) {
        this.ship_zip_code = shipZipCode;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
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

    /**
     * Returns the stored list itself, so edits made through it change this order.
     */
    public List<OrderItemsInfo> getOrderItems() {
        return order_items;
    }

    public void setOrderItems(List<OrderItemsInfo> orderItems) {
        this.order_items = orderItems;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Same order as writeToParcel; a read out of step shifts every value after it.
        order_no = in.readString();
        user_id = in.readString();
        state = in.readString();
        state_cn = in.readString();
        created_at = in.readString();
        ship_name = in.readString();
        ship_city = in.readString();
        ship_street = in.readString();
        ship_phone = in.readString();
        ship_memo = in.readString();
        ship_zip_code = in.readString();
        postage = in.readString();
        amount = in.readString();
        // Each nested read uses its own type's class loader to find that class; a null written by
        // writeParcelable reads back as null.
        coupon = in.readParcelable(Coupon.class.getClassLoader());
        merchant = in.readParcelable(Merchant.class.getClassLoader());
        express = in.readParcelable(Express.class.getClassLoader());
        // order_items is made by the read, as it is null on a fresh object.
        order_items = in.createTypedArrayList(OrderItemsInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(user_id);
        dest.writeString(state);
        dest.writeString(state_cn);
        dest.writeString(created_at);
        dest.writeString(ship_name);
        dest.writeString(ship_city);
        dest.writeString(ship_street);
        dest.writeString(ship_phone);
        dest.writeString(ship_memo);
        dest.writeString(ship_zip_code);
        dest.writeString(postage);
        dest.writeString(amount);
        // flags are passed on to the nested objects unchanged.
        dest.writeParcelable(coupon, flags);
        dest.writeParcelable(merchant, flags);
        dest.writeParcelable(express, flags);
        // Last, to match the final read.
        dest.writeTypedList(order_items);
    }
}
