/*
 * Share payload for the app itself: the public constructor fills title, image URL, description and
 * link from string resources, and the Parcel constructor restores them through the parent. It
 * reports its type as "app" and adds no parcel fields of its own.
 */
package com.evsato.android.module.function.share.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evsato.android.R;

public class AppShare extends ShareInfo {
    public static final Parcelable.Creator<AppShare> CREATOR = new Parcelable.Creator<AppShare>() {
        public AppShare createFromParcel(Parcel source) {
            return new AppShare(source);
        }

        public AppShare[] newArray(int size) {
            return new AppShare[size];
        }
    };

    @Override
    public String getType() {
        return "app";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parent's fields, so the Parcel constructor must read nothing beyond what
        // super(in) consumes.
        super.writeToParcel(dest, flags);
    }

    /**
     * Each value is resolved through the given context when the object is built, so later resource
     * changes do not reach an existing instance.
     */
    public AppShare(Context context) {
        this.title = context.getString(R.string.app_share_message_title);
        this.imageUrl = context.getString(R.string.url_app_icon);
        this.description = context.getString(R.string.app_invite_message_text);
        this.url = context.getString(R.string.url_app_download);
    }

    protected AppShare(Parcel in) {
        super(in);
    }
}
