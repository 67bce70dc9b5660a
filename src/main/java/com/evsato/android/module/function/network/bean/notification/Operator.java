/*
 * Describes the user who triggered a notification. It is parsed from JSON and made Parcelable so
 * it can travel with the notification between components; its three string fields are written and
 * read in one fixed order.
 */
package com.evsato.android.module.function.network.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who caused a notification.
 */
public class Operator implements Parcelable {
    private String id;
    private String nickname;
    private String avatar_url;

    /**
     * A public no-argument constructor is kept beside the private Parcel constructor, so the bean
     * can be built without a Parcel.
     */
    public Operator() {
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, nickname and then avatar_url; the private constructor below must read them in
     * this same order, or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar_url);
    }

    private Operator(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar_url = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild an Operator from a Parcel.
     */
    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
        public Operator createFromParcel(Parcel source) {
            return new Operator(source);
        }

        public Operator[] newArray(int size) {
            return new Operator[size];
        }
    };
}
