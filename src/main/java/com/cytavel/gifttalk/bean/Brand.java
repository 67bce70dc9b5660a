/*
 * Holds one brand with cover and icon images, an image list, a description, a name, an item count,
 * a status, timestamps and intro HTML. It can be sent through a Parcel. writeToParcel and
 * readFromParcel move the eleven fields in the same fixed order, with the image list sent as a
 * string array.
 */
package com.cytavel.gifttalk.bean;

import android.os.Parcel;

import com.cytavel.gifttalk.model.Parcelable;

public class Brand implements Parcelable {
    private String cover_image_url;
    private String icon_url;
    private long created_at;
    private String desc;
    private String id;
    private String[] image_urls;
    private int items_count;
    private String name;
    private int status;
    private long updated_at;
    private String intro_html;

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String icon_url) {
        this.icon_url = icon_url;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it shows up in this Brand.
     */
    public String[] getImageUrls() {
        return image_urls;
    }

    public void setImageUrls(String[] image_urls) {
        this.image_urls = image_urls;
    }

    public int getItemsCount() {
        return items_count;
    }

    public void setItemsCount(int items_count) {
        this.items_count = items_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * getHtml and setHtml read and write intro_html.
     */
    public String getHtml() {
        return intro_html;
    }

    public void setHtml(String html) {
        this.intro_html = html;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Brands from a Parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<>(Brand.class);

    @Override
    public void readFromParcel(Parcel in) {
        // Reads must follow writeToParcel's order exactly; a swap of a long and an int, for
        // example, would misread every field after it.
        cover_image_url = in.readString();
        icon_url = in.readString();
        created_at = in.readLong();
        desc = in.readString();
        id = in.readString();
        // Pairs with writeStringArray: it reads a length and then each string. A null array,
        // written as length -1, comes back as null.
        image_urls = in.createStringArray();
        items_count = in.readInt();
        name = in.readString();
        status = in.readInt();
        updated_at = in.readLong();
        intro_html = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cover_image_url);
        parcel.writeString(icon_url);
        parcel.writeLong(created_at);
        parcel.writeString(desc);
        parcel.writeString(id);
        parcel.writeStringArray(image_urls);
        parcel.writeInt(items_count);
        parcel.writeString(name);
        parcel.writeInt(status);
        parcel.writeLong(updated_at);
        parcel.writeString(intro_html);
    }
}
