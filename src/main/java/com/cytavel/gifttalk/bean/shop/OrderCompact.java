/*
 * Summarises one order for order lists: number, owner, type, state and its display text, times,
 * money amounts kept as strings, coupon ids and line items. It travels as a Parcel, and
 * readFromParcel consumes values in the same sequence that writeToParcel produces. OrderInfo
 * appends its own fields after these, so this base sequence must stay first. getSkuString flattens
 * the line items into one comma-separated sku id string.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单快照，用于订单记录列表
 */
public class OrderCompact implements Parcelable {
    protected String order_no;
    protected String user_id;
    protected int type; //取值见 OrderInfo.NORMAL/PRESENT/RECEIVE
    protected int state; // 订单的当前状态
    protected String state_cn;
    protected long expired_at;
    protected long created_at;
    protected String postage; //邮费
    protected String amount; //总金额
    protected String total; //应付款
    protected String items_price;
    protected String[] coupon_ids;
    /**
     * Starts as an empty list because readTypedList fills an existing list instead of returning a
     * new one.
     */
    protected List<OrderItemInfo> order_items = new ArrayList<>();

    public String getItems_price() {
        return items_price;
    }

    public void setItems_price(String items_price) {
        this.items_price = items_price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String[] getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(String[] coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public String getOrderNo() {
        return order_no;
    }

    public void setOrderNo(String order_no) {
        this.order_no = order_no;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateCn() {
        return state_cn;
    }

    public void setStateCn(String state_cn) {
        this.state_cn = state_cn;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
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

    public List<OrderItemInfo> getOrderItems() {
        return order_items;
    }

    public void setOrderItems(List<OrderItemInfo> order_items) {
        this.order_items = order_items;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExpiredAt() {
        return expired_at;
    }

    public void setExpiredAt(long expired_at) {
        this.expired_at = expired_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(user_id);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeString(state_cn);
        dest.writeLong(created_at);
        dest.writeString(postage);
        dest.writeString(amount);
        dest.writeString(total);
        dest.writeString(this.items_price);
        // coupon_ids goes through the generic writeArray, which tags each element with its type.
        // The reader therefore gets an Object[] back.
        dest.writeArray(coupon_ids);
        dest.writeTypedList(order_items);
        // expired_at is written last, out of declaration order, and the reader also takes it last.
        dest.writeLong(expired_at);
    }

    public static final Creator<OrderCompact> CREATOR= new Creator<>(OrderCompact.class);

    @Override
    public void readFromParcel(Parcel in) {
        order_no = in.readString();
        user_id = in.readString();
        type = in.readInt();
        state = in.readInt();
        state_cn = in.readString();
        created_at = in.readLong();
        postage = in.readString();
        amount = in.readString();
        total = in.readString();
        this.items_price = in.readString();
        // readArray returns Object[], or null if null was written. Arrays.copyOf with
        // String[].class rebuilds a typed String[], and a null array stays null.
        Object[] couponIds = in.readArray(String.class.getClassLoader());
        coupon_ids = couponIds == null ? null : Arrays.copyOf(couponIds, couponIds.length, String[].class);
        in.readTypedList(order_items, OrderItemInfo.CREATOR);
        expired_at = in.readLong();
    }
    /**
     * Joins each line item's sku id with commas. Ids 101, 102 and 103 give "101,102,103", a single
     * item gives "101", and a null or empty item list gives an empty string.
     */
    public String getSkuString(){
        String skuString="";
        if(getOrderItems()!=null&&getOrderItems().size()>0){
            for(int i=0;i<getOrderItems().size();i++){
                // Only the last index gets no separator, which is what keeps a trailing comma off
                // the result.
                if(i==getOrderItems().size()-1){
                    skuString=skuString+getOrderItems().get(i).getSkuId();
                }else{
                    skuString=skuString+getOrderItems().get(i).getSkuId()+",";
                }

            }
        }

        return skuString;
    }

}
