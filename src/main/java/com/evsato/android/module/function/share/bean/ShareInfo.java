/*
 * Holds the four strings of one shared web page and passes them between screens as a Parcelable.
 * getType gives the content type that ShareHelper records with each share event, and
 * Translator.parseInvite builds one of these for the invitation.
 */
package com.evsato.android.module.function.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page to share: title, image, description and link.
 */
public class ShareInfo implements Parcelable, IShareInfo {

    protected String title;
    protected String imageUrl;
    protected String description;
    protected String url;

    /**
     * Android rebuilds an instance from a Parcel through this public static field, so its name
     * must stay CREATOR.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    /**
     * Leaves all four fields null for a subclass to fill.
     */
    protected ShareInfo() {
    }

    public ShareInfo(String title, String imageUrl, String description, String url) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.url = url;
    }

    protected ShareInfo(Parcel in) {
        // Order must match writeToParcel.
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.description = in.readString();
        this.url = in.readString();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getType() {
        // Every instance reports "webpage", which becomes the share event's content type.
        return "webpage";
    }

    @Override
    public int describeContents() {
        // 0 because nothing parcelled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a missing field comes back as null after
        // unparcelling.
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.description);
        dest.writeString(this.url);
    }
}
