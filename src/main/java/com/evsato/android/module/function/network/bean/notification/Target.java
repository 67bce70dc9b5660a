/*
 * Describes what a notification points at: an optional Post or Item, their ids and a nickname,
 * added to the comment fields inherited from NotificationComment. Its Parcelable support flattens
 * its own fields and the inherited ones into one Parcel. writeToParcel and the private Parcel
 * constructor walk the same eleven values in the same order, and CREATOR builds instances through
 * that constructor.
 */
package com.evsato.android.module.function.network.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.category.Item;

public class Target extends NotificationComment implements Parcelable {

    private Post post;
    private Item item;
    private String item_id;
    private String post_id;
    private String nickName;

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public String getItemId() {
        return item_id;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public String getPostId() {
        return post_id;
    }

    public void setPostId(String post_id) {
        this.post_id = post_id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike NotificationInfo, this passes the incoming flags on to the nested post and item.
        dest.writeParcelable(this.post, flags);
        dest.writeParcelable(this.item, flags);
        dest.writeString(this.item_id);
        dest.writeString(this.post_id);
        dest.writeString(this.nickName);
        // From here on, the fields come from NotificationComment and are written by this class
        // itself. An inherited field not listed here and in the Parcel constructor is lost in a
        // round trip.
        dest.writeString(this.content);
        dest.writeLong(this.create_at);
        dest.writeString(this.id);
        dest.writeInt(this.reply_to_id);
        // show travels as byte 1 or 0 and reads back as true for any non-zero byte.
        dest.writeByte(show ? (byte) 1 : (byte) 0);
        dest.writeInt(this.user_id);
    }

    public Target() {
    }

    private Target(Parcel in) {
        // Each read mirrors writeToParcel one for one; the Post and Item class loaders resolve the
        // nested class names.
        this.post = in.readParcelable(Post.class.getClassLoader());
        this.item = in.readParcelable(Item.class.getClassLoader());
        this.item_id = in.readString();
        this.post_id = in.readString();
        this.nickName = in.readString();
        this.content = in.readString();
        this.create_at = in.readLong();
        this.id = in.readString();
        this.reply_to_id = in.readInt();
        this.show = in.readByte() != 0;
        this.user_id = in.readInt();
    }

    public static final Parcelable.Creator<Target> CREATOR = new Parcelable.Creator<Target>() {
        public Target createFromParcel(Parcel source) {
            return new Target(source);
        }

        public Target[] newArray(int size) {
            return new Target[size];
        }
    };
}
