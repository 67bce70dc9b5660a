/*
 * Holds a user account as parsed from the API, and lets it travel between components as a
 * Parcelable. writeToParcel writes the nine fields, and the protected Parcel constructor reads
 * them back, in one fixed order; CREATOR uses that constructor when unparcelling. The avatar URL
 * has three getter names and two setter names, all over one field. getNickname(Resources) falls
 * back to a string resource when there is no nickname to show.
 */
package com.evsato.android.module.function.network.bean;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evsato.android.R;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A user account as the API sends it. Fields are the JSON keys; ShareAccount extends this class
 * and writes the protected fields itself.
 */
public class User implements Parcelable {
    protected String id;
    protected String avatar_url;
    protected boolean can_mobile_login;
    protected String guest_uuid;
    protected boolean has_password;
    protected String mobile;
    protected String nickname;
    /**
     * role is an int in the reply and in the Parcel, while credit is kept as a String.
     */
    protected int role;
    protected String credit;

    /**
     * The no-argument constructor lets the bean be built without a Parcel, as the JSON parser and
     * subclasses need.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatar_url;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatar_url = avatarUrl;
    }

    /**
     * Same value as getAvatarUrl (the name the shop screens use).
     */
    @JsonIgnore
    public String getAvatarURL() {
        return avatar_url;
    }

    @JsonIgnore
    public void setAvatarURL(String avatarUrl) {
        this.avatar_url = avatarUrl;
    }

    @JsonIgnore
    public String getAvatar_url() {
        return avatar_url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The nickname, or a placeholder name when the user has none.
     */
    public String getNickname(Resources resources) {
        // The placeholder is used only when nickname is null or of length 0; a nickname made only
        // of spaces is returned as it is.
        return TextUtils.isEmpty(nickname) ? resources.getString(R.string.net_user_nickname_anonymous) : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the Parcel layout. The two booleans go as single bytes, role as an int,
     * and credit last as a string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.avatar_url);
        dest.writeByte(this.can_mobile_login ? (byte) 1 : (byte) 0);
        dest.writeString(this.guest_uuid);
        dest.writeByte(this.has_password ? (byte) 1 : (byte) 0);
        dest.writeString(this.mobile);
        dest.writeString(this.nickname);
        dest.writeInt(this.role);
        dest.writeString(this.credit);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.avatar_url = in.readString();
        this.can_mobile_login = in.readByte() != 0;
        this.guest_uuid = in.readString();
        this.has_password = in.readByte() != 0;
        this.mobile = in.readString();
        this.nickname = in.readString();
        this.role = in.readInt();
        this.credit = in.readString();
    }

    /**
     * createFromParcel always builds a plain User through the protected constructor; newArray only
     * allocates an array of the requested size.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
