/*
 * Carries one item's display and purchase data (cover and image URLs, description, detail HTML,
 * name, price, purchase type and link, creation and update times) and moves it across Android
 * Parcels. writeToParcel and readFromParcel are a pair that must stay in step. Each field is
 * written and read in one fixed sequence, and that sequence differs from the declaration order.
 */
package com.cytavel.gifttalk.bean.notification;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

public class Item implements Parcelable {

    private String cover_image_url;
    private long create_at;
    private String description;
    private int id;
    private long update_at;
    private String detail_html;
    private String[] image_urls;
    private String name;
    /**
     * Price is kept as text, so this class does no numeric rounding.
     */
    private String price;
    private int purchase_type;
    private String purchase_url;

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.cover_image_url = coverImageUrl;
    }

    public long getCreateAt() {
        return create_at;
    }

    public void setCreateAt(long createAt) {
        this.create_at = createAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUpdateAt() {
        return update_at;
    }

    public void setUpdateAt(long updateAt) {
        this.update_at = updateAt;
    }

    public String getDetailHtml() {
        return detail_html;
    }

    public void setDetailHtml(String detailHtml) {
        this.detail_html = detailHtml;
    }

    public String[] getImageUrls() {
        return image_urls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.image_urls = imageUrls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPurchaseType() {
        return purchase_type;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchase_type = purchaseType;
    }

    public String getPurchaseUrl() {
        return purchase_url;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchase_url = purchaseUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover_image_url);
        dest.writeLong(create_at);
        dest.writeString(description);
        dest.writeString(detail_html);
        dest.writeInt(id);
        dest.writeStringArray(image_urls);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeInt(purchase_type);
        dest.writeString(purchase_url);
        dest.writeLong(update_at);
    }

    public static final Creator<Item> CREATOR = new Creator<>(Item.class);

    @Override
    public void readFromParcel(Parcel in) {
        cover_image_url = in.readString();
        create_at = in.readLong();
        description = in.readString();
        detail_html = in.readString();
        id = in.readInt();
        // createStringArray pairs with writeStringArray and returns null when a null array was
        // written, so image_urls can be null after unparcelling.
        image_urls = in.createStringArray();
        name = in.readString();
        price = in.readString();
        purchase_type = in.readInt();
        purchase_url = in.readString();
        update_at = in.readLong();
    }
}
