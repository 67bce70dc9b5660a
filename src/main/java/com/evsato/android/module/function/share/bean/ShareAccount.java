/*
 * User subclass that adds third-party login details (uid, platform, access token, provider, token)
 * and implements Parcelable. writeToParcel flattens its own fields and a set of inherited User
 * fields in one fixed order, and the private Parcel constructor, reached only through CREATOR,
 * reads them back in exactly that order.
 */
package com.evsato.android.module.function.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsato.android.module.function.network.bean.User;

public class ShareAccount extends User implements Parcelable {
    private String oauth_uid;
    private String mPlatform;
    private String mAccessToken;
    private String oauth_provider;
    private String oauth_token;

    public String getOauthUid() {
        return oauth_uid;
    }

    public void setOauthUid(String oauthUid) {
        this.oauth_uid = oauthUid;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        this.mAccessToken = accessToken;
    }

    public String getOauthProvider() {
        return oauth_provider;
    }

    public void setOauthProvider(String oauth_provider) {
        this.oauth_provider = oauth_provider;
    }

    public String getOauthToken() {
        return oauth_token;
    }

    public void setOauthToken(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the private constructor reads the same fields in the
        // same sequence, and adding or moving a field on one side only shifts every later value
        // into the wrong field.
        dest.writeString(this.oauth_uid);
        dest.writeString(this.mPlatform);
        dest.writeString(this.mAccessToken);
        dest.writeString(this.oauth_provider);
        dest.writeString(this.oauth_token);
        // Inherited User fields follow; a User field not written here comes back at its default
        // after a parcel round trip.
        dest.writeString(this.id);
        dest.writeString(this.avatar_url);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.can_mobile_login ? (byte) 1 : (byte) 0);
        dest.writeString(this.guest_uuid);
        dest.writeByte(this.has_password ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeString(this.nickname);
        dest.writeInt(this.role);
        dest.writeString(this.credit);
    }

    public static final Parcelable.Creator<ShareAccount> CREATOR = new Parcelable.Creator<ShareAccount>() {
        public ShareAccount createFromParcel(Parcel source) {
            return new ShareAccount(source);
        }

        public ShareAccount[] newArray(int size) {
            return new ShareAccount[size];
        }
    };

    /**
     * No-arg constructor leaves the fields declared here null.
     */
    public ShareAccount() {
    }

    /**
     * Mirrors writeToParcel field for field; the int role is read with readInt to match writeInt.
     */
    private ShareAccount(Parcel in) {
        this.oauth_uid = in.readString();
        this.mPlatform = in.readString();
        this.mAccessToken = in.readString();
        this.oauth_provider = in.readString();
        this.oauth_token = in.readString();
        this.id = in.readString();
        this.avatar_url = in.readString();
        this.can_mobile_login = (in.readByte() != 0);
        this.guest_uuid = in.readString();
        this.has_password = (in.readByte() != 0);
        this.mobile = in.readString();
        this.nickname = in.readString();
        this.role = in.readInt();
        this.credit = in.readString();
    }
}
