/*
 * Holds one comment on a post with its text, its author, the user it replies to, a reply-to id and
 * an embedded comment of the same type. It can be sent through a Parcel. readFromParcel and
 * writeToParcel move the ten fields in one order. The nested comment and both users go as
 * Parcelables, so a nested comment carries its own nested comment in turn. A comment with no user
 * reports itself as removed.
 */
package com.cytavel.gifttalk.bean;

import android.os.Parcel;

import com.evsato.android.module.function.network.bean.base.Id;
import com.cytavel.gifttalk.model.Parcelable;
import com.evsato.android.module.function.network.bean.User;

public class ArticleComment implements Id, Parcelable
{
  private String content;

  private long created_at;

  private String id;

  private String post_id;

  private ArticleComment comment;
  private User replied_user;
  private String reply_to_id;
  private boolean show;
  private User user;
  private String user_id;

  public static final Creator<ArticleComment> CREATOR = new Creator<ArticleComment>(ArticleComment.class);

  public String getId()
  {
    return id;
  }

  @Override
  public void setId(String id) {
    this.id = id;
   }

  public String getContent()
  {
    return content;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public long getCreatedAt()
  {
    return created_at;
  }

  public void setCreatedAt(long createdAt)
  {
    this.created_at = createdAt;
  }

  public String getPostId()
  {
    return post_id;
  }

  public void setPostId(String postId)
  {
    this.post_id = postId;
  }

  public ArticleComment getComment(){
    return comment;
  }

  public void setComment(ArticleComment comment){
    this.comment = comment;
  }

  public User getRepliedUser(){
    return replied_user;
  }

  public void setRepliedUser(User repliedUser){
    this.replied_user = repliedUser;
  }

  public String getReplyToId(){
    return reply_to_id;
  }

  public void setReplyToId(String replyToId)
  {
    this.reply_to_id = replyToId;
  }

  public boolean isShow(){
    return show;
  }

  public void setShow(boolean show){
    this.show = show;
  }

  public User getUser(){
    return user;
  }

  public void setUser(User user){
    this.user = user;
  }

  public String getUserId(){
    return user_id;
  }

  public void setUserId(String userId){
    this.user_id = userId;
  }

  /**
   * Depends only on user being null; a set user_id does not count.
   */
  public boolean isRemoved(){
    return getUser()==null;
  }

  @Override
  public void readFromParcel(Parcel in) {
    // The order must match writeToParcel field for field, or every later read shifts.
    content = in.readString();
    created_at = in.readLong();
    id = in.readString();
    post_id = in.readString();
    // This recurses into this class's own unparcelling. A null written by writeParcelable comes
    // back as null.
    comment = in.readParcelable(ArticleComment.class.getClassLoader());
    // The class loader lets Parcel find the User class by name when it rebuilds the object.
    replied_user = in.readParcelable(User.class.getClassLoader());
    reply_to_id = in.readString();
    // show travels as a byte, 1 for true.
    show = in.readByte() == 1;
    user = in.readParcelable(User.class.getClassLoader());
    user_id = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(content);
    parcel.writeLong(created_at);
    parcel.writeString(id);
    parcel.writeString(post_id);
    parcel.writeParcelable(comment, flags);
    parcel.writeParcelable(replied_user, flags);
    parcel.writeString(reply_to_id);
    parcel.writeByte((byte)(show ? 1 : 0));
    parcel.writeParcelable(user, flags);
    parcel.writeString(user_id);
  }
}
