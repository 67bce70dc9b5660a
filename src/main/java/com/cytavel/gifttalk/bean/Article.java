/*
 * Holds one article with its like, comment and share counts, share text, content links, cover
 * image and timestamps. It can be sent through a Parcel, used as a share source, visited and
 * compared. As a share source it maps title to title, cover_image_url to the image, url to the
 * link and description to the text. writeToParcel and readFromParcel move the sixteen fields in
 * one fixed order. equals and hashCode rest on the id alone.
 */
package com.cytavel.gifttalk.bean;

import android.os.Parcel;

import com.evsato.android.module.function.network.bean.base.Id;
import com.cytavel.gifttalk.bean.share.IShareInfo;
import com.cytavel.gifttalk.model.Parcelable;
import com.cytavel.gifttalk.model.aspect.ContentVisitable;
import com.cytavel.gifttalk.model.aspect.ContentVisitor;

public class Article implements Id, IShareInfo, Parcelable, ContentVisitable {
    /**
     * Android looks up a public static field named CREATOR to rebuild parcelled objects; here it
     * is built from the class object.
     */
    public static final Creator<Article> CREATOR = new Creator<>(Article.class);
    private String id;
    private boolean liked;
    private int likes_count;
    private String title;
    private int comments_count;
    private String share_msg;
    private String content_url;
    private String content_html;
    private String cover_image_url;
    private long create_at;
    private String description;
    private int shares_count;
    private String type;
    private long update_at;
    private String url;
    private String user_Id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikesCount() {
        return likes_count;
    }

    public void setLikesCount(int likes_count) {
        this.likes_count = likes_count;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Returns the same field as getCoverImageUrl, so setCoverImageUrl also changes the shared
     * image.
     */
    @Override
    public String getImageUrl() {
        return cover_image_url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The share text comes from description, not from share_msg.
     */
    @Override
    public String getText() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public void setCommentsCount(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getShareMsg() {
        return share_msg;
    }

    public void setShareMsg(String share_msg) {
        this.share_msg = share_msg;
    }

    public String getContentUrl() {
        return content_url;
    }

    public void setContentUrl(String content_url) {
        this.content_url = content_url;
    }

    public long getCreateAt() {
        return create_at;
    }

    public void setCreateAt(long create_at) {
        this.create_at = create_at;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getShareCount() {
        return shares_count;
    }

    public void setShareCount(int shares_count) {
        this.shares_count = shares_count;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdateAt() {
        return update_at;
    }

    public void setUpdateAt(long update_at) {
        this.update_at = update_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getContentHtml() {
        return content_html;
    }

    public void setContentHtml(String content_html) {
        this.content_html = content_html;
    }

    @Override
    public void readFromParcel(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them. Swapping two fields
        // of the same type would quietly mix their values, and a type mismatch would shift every
        // later read.
        id = in.readString();
        // liked travels as a byte, 1 for true and 0 for false, and any other byte reads back as
        // false.
        liked = in.readByte() == 1;
        likes_count = in.readInt();
        title = in.readString();
        comments_count = in.readInt();
        share_msg = in.readString();
        content_url = in.readString();
        content_html = in.readString();
        cover_image_url = in.readString();
        create_at = in.readLong();
        description = in.readString();
        shares_count = in.readInt();
        type = in.readString();
        update_at = in.readLong();
        url = in.readString();
        user_Id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeByte((byte)(liked?1:0));
        parcel.writeInt(likes_count);
        parcel.writeString(title);
        parcel.writeInt(comments_count);
        parcel.writeString(share_msg);
        parcel.writeString(content_url);
        parcel.writeString(content_html);
        parcel.writeString(cover_image_url);
        parcel.writeLong(create_at);
        parcel.writeString(description);
        parcel.writeInt(shares_count);
        parcel.writeString(type);
        parcel.writeLong(update_at);
        parcel.writeString(url);
        parcel.writeString(user_Id);
    }

    @Override
    public <T> T accept(ContentVisitor< T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Two articles are equal when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null ids as equal, so two Articles without an id compare
        // equal.
        return o instanceof Article && android.text.TextUtils.equals(((Article) o).getId(), getId());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0 and any other id uses its own hash, so equal
        // articles share a hash in sets and maps.
        return getId() != null ? getId().hashCode() : 0;
    }

}
