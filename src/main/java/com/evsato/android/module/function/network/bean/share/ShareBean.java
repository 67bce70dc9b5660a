/*
 * Holds the four parts of a share: title, cover image URL, description and share URL, and exposes
 * them through IShareInfo. Its Parcelable support writes and reads the four strings in one fixed
 * order, and CREATOR rebuilds instances through the private Parcel constructor.
 */
package com.evsato.android.module.function.network.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsato.android.module.function.share.bean.IShareInfo;

public class ShareBean implements Parcelable, IShareInfo {

    private String title; // 分享的标题
    private String cover_image_url; // 分享图片的url
    private String description;
    private String share_url;



    public ShareBean() {
    }

    /**
     * The image_url argument goes into cover_image_url and desc goes into description.
     */
    public ShareBean(String title, String image_url, String desc, String share_url) {
        this.title = title;
        this.cover_image_url = image_url;
        this.description = desc;
        this.share_url = share_url;
    }

    @Override
    public String getUrl() {
        return share_url;
    }

    @Override
    public String getType() {
        // No share type is stored, so this always returns null.
        return null;
    }

    public void setUrl(String share_url) {
        this.share_url = share_url;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * getIconUrl and getImageUrl both read cover_image_url, so setIconUrl changes what either one
     * returns.
     */
    public String getIconUrl() {
        return cover_image_url;
    }

    public void setIconUrl(String iconUrl) {
        this.cover_image_url = iconUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return cover_image_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four strings go into the Parcel, in this order, and the Parcel constructor
        // reads them back in the same order.
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.description);
        dest.writeString(this.share_url);
    }

    private ShareBean(Parcel in) {
        this.title = in.readString();
        this.cover_image_url = in.readString();
        this.description = in.readString();
        this.share_url = in.readString();
    }

    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
