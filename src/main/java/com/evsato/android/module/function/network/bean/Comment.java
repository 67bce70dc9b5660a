package com.evsato.android.module.function.network.bean;

import android.text.TextUtils;

/**
 * A comment on a post or an item. A reply carries the user and the comment it answers.
 */
public class Comment {
    private String id;
    private String content;
    private long created_at;
    private User user;
    private User replied_user;
    private Comment replied_comment;
    private int likes_count;
    private boolean like;
    private String post_id;
    private String item_id;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Seconds since the epoch.
     */
    public long getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    public User getReplied_user() {
        return replied_user;
    }

    public Comment getReplied_comment() {
        return replied_comment;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public boolean isLike() {
        return like;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getItemId() {
        return item_id;
    }

    /**
     * A removed comment comes without its user.
     */
    public boolean isRemoved() {
        // getUser can be null here, so check isRemoved before reading the user.
        return user == null;
    }

    /**
     * Comments are equal when their ids are, so a page that overlaps the loaded list can be
     * de-duplicated.
     */
    @Override
    public boolean equals(Object o) {
        // Only id counts. Two comments that both have a null id are equal, because
        // TextUtils.equals treats two nulls as equal.
        return o instanceof Comment && TextUtils.equals(id, ((Comment) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same id gives the same hash, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
