/*
 * Holds one shop item as strings, with its image URLs and SKUs as lists, and carries it through a
 * Parcel. writeToParcel writes thirteen strings, then the URL list, then the SKU list.
 * readFromParcel reads them back in that same order, so the two methods must change together.
 * skusToString joins the SKU ids into one comma-separated value.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

import java.util.List;

public class ItemInfo implements Parcelable {

    private String id;
    private String title;
    private String description;
    private String cover_image_url;
    /**
     * Quota, postage, stock and sold counts are kept as text, so any arithmetic needs the caller
     * to parse them.
     */
    private String quota;
    private String postage;
    private String total_stock;
    private String total_sold;
    private String create_at;
    private String merchant_id;
    private String detail_html;
    private String activity_started_at;
    private String activity_ended_at;
    /**
     * Written with writeStringList and read with createStringArrayList; these two calls form a
     * pair and must not be mixed with other list forms.
     */
    private List<String> image_urls;
    /**
     * Travels as a typed list: writeTypedList has each SKU write itself, and SKU.CREATOR rebuilds
     * each one.
     */
    private List<SKU> skus;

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

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public List<String> getImageUrls() {
        return image_urls;
    }

    public void setImageUrls(List<String> image_urls) {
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

    public String getTotalStock() {
        return total_stock;
    }

    public void setTotalStock(String total_stock) {
        this.total_stock = total_stock;
    }

    public String getTotalSold() {
        return total_sold;
    }

    public void setTotalSold(String total_sold) {
        this.total_sold = total_sold;
    }

    public String getCreateAt() {
        return create_at;
    }

    public void setCreateAt(String create_at) {
        this.create_at = create_at;
    }

    public String getMerchantId() {
        return merchant_id;
    }

    public void setMerchantId(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getDetailHtml() {
        return detail_html;
    }

    public void setDetailHtml(String detail_html) {
        this.detail_html = detail_html;
    }

    public String getActivityStartedAt() {
        return activity_started_at;
    }

    public void setActivityStartedAt(String activity_started_at) {
        this.activity_started_at = activity_started_at;
    }

    public String getActivityEndedAt() {
        return activity_ended_at;
    }

    public void setActivityEndedAt(String activity_ended_at) {
        this.activity_ended_at = activity_ended_at;
    }

    public List<SKU> getSkus() {
        return skus;
    }

    public void setSkus(List<SKU> skus) {
        this.skus = skus;
    }

    /** The sku ids joined with commas, e.g. "11,12". */
    public String skusToString() {
        StringBuilder builder = new StringBuilder();
        for (SKU sku : skus) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(sku.getId());
        }
        return builder.toString();
    }

    /**
     * Android finds this field by its name when rebuilding an ItemInfo from a parcel, so the name
     * and the static modifier must stay.
     */
    public static final Creator<ItemInfo> CREATOR= new Creator<ItemInfo>(ItemInfo.class);

    @Override
    public void readFromParcel(Parcel in) {
        // Same order as writeToParcel, one read per write.
        id = in.readString();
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
        // The lists are made by the reads, as they are null on a fresh object; a list written as
        // null reads back as null.
        image_urls = in.createStringArrayList();
        skus = in.createTypedArrayList(SKU.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString records the null and readString returns it.
        dest.writeString(id);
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
        // Must stay last, after the URL list, to match the read side.
        dest.writeTypedList(skus);

    }
}
