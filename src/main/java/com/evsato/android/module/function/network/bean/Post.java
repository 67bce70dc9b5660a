/*
 * Carries one post from the JSON reply to the screens, and as a Parcelable between components.
 * writeToParcel writes its eight fields in one fixed order, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Only liked and likes_count have
 * setters, so a screen can update them after a like without fetching the post again.
 */
package com.evsato.android.module.function.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A post (article): its title, cover image and HTML body, and its like, comment and share
 * counters.
 * Parcelable: a notification Target carries it.
 */
public class Post implements Parcelable {
    private String id;
    private String title;
    private String cover_image_url;
    private String content_html;
    private boolean liked;
    private int likes_count;
    private int comments_count;
    private int shares_count;

    /**
     * A public no-argument constructor is kept beside the private Parcel one, so the bean can
     * still be built without a Parcel, as reflective JSON parsing does.
     */
    public Post() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public String getContent_html() {
        return content_html;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public int getComments_count() {
        return comments_count;
    }

    public int getShares_count() {
        return shares_count;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.content_html);
        // liked travels as one byte, 1 for true and 0 for false; the reader takes any non-zero
        // byte as true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likes_count);
        dest.writeInt(this.comments_count);
        dest.writeInt(this.shares_count);
    }

    /**
     * Must read in exactly the order writeToParcel writes. Swapping two reads of the same type
     * would silently exchange values, for example likes_count and comments_count, with no error.
     */
    private Post(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover_image_url = in.readString();
        this.content_html = in.readString();
        this.liked = in.readByte() != 0;
        this.likes_count = in.readInt();
        this.comments_count = in.readInt();
        this.shares_count = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild a Post from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
