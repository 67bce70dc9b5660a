/*
 * Holds a merchant's id, name, introduction and phone, alongside the same item-style fields as
 * ItemInfo, and carries them through a Parcel. The parcel order follows the field declarations:
 * the twelve item strings, the URL list, the SKU list, then id, name, introduction and phone. So
 * id is written near the end, not first as in ItemInfo. readFromParcel mirrors that order, and a
 * new field has to be added at the same spot in both methods.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

import java.util.List;

public class ItemMerchant implements Parcelable {

    private String title;
    private String description;
    private String cover_image_url;
    private String quota;
    private String postage;
    private String total_stock;
    private String total_sold;
    private String create_at;
    private String merchant_id;
    private String detail_html;
    private String activity_started_at;
    private String activity_ended_at;
    private List<String> image_urls;
    private List<SKU> skus;


    /**
     * Declared after the lists, which is also where these four sit in the parcel.
     */
    private String id;
    private String name;
    private String introduction;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * These accessors keep the underscore spelling of the fields, unlike ItemInfo's camel-case
     * ones, so code that moves values between the two types must use different method names.
     */
    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTotal_stock() {
        return total_stock;
    }

    public void setTotal_stock(String total_stock) {
        this.total_stock = total_stock;
    }

    public String getTotal_sold() {
        return total_sold;
    }

    public void setTotal_sold(String total_sold) {
        this.total_sold = total_sold;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDetail_html() {
        return detail_html;
    }

    public void setDetail_html(String detail_html) {
        this.detail_html = detail_html;
    }

    public String getActivity_started_at() {
        return activity_started_at;
    }

    public void setActivity_started_at(String activity_started_at) {
        this.activity_started_at = activity_started_at;
    }

    public String getActivity_ended_at() {
        return activity_ended_at;
    }

    public void setActivity_ended_at(String activity_ended_at) {
        this.activity_ended_at = activity_ended_at;
    }

    /**
     * Returns the field itself, so changes made through the returned list show in this object.
     */
    public List<SKU> getSkus() {
        return skus;
    }

    public void setSkus(List<SKU> skus) {
        this.skus = skus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Looked up by name when Android rebuilds an ItemMerchant from a parcel, including when one is
     * nested inside a Coupon.
     */
    public static final Creator<ItemMerchant> CREATOR = new Creator<ItemMerchant>(ItemMerchant.class);

    @Override
    public void readFromParcel(Parcel in) {
        // The twelve strings come first, mirroring writeToParcel.
        title = in.readString();
        description = in.readString();
        cover_image_url = in.readString();
        quota = in.readString();
        postage = in.readString();
        total_stock = in.readString();
        total_sold = in.readString();
        create_at = in.readString();
        merchant_id = in.readString();
        detail_html = in.readString();
        activity_started_at = in.readString();
        activity_ended_at = in.readString();
        // Both lists are made by the reads, as the fields are null on a fresh object.
        image_urls = in.createStringArrayList();
        // SKU.CREATOR rebuilds each element and must match the writeTypedList call on the write
        // side.
        skus = in.createTypedArrayList(SKU.CREATOR);
        // These four are read only after both lists; reading them earlier would take list data as
        // strings.
        id = in.readString();
        name = in.readString();
        introduction = in.readString();
        phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(cover_image_url);
        dest.writeString(quota);
        dest.writeString(postage);
        dest.writeString(total_stock);
        dest.writeString(total_sold);
        dest.writeString(create_at);
        dest.writeString(merchant_id);
        dest.writeString(detail_html);
        dest.writeString(activity_started_at);
        dest.writeString(activity_ended_at);
        dest.writeStringList(image_urls);
        dest.writeTypedList(skus);
        // Kept after the lists to match readFromParcel.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(introduction);
        dest.writeString(phone);
    }
}
