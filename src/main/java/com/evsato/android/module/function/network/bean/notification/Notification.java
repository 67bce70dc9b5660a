/*
 * Holds two reply counters, one for posts and one for items. Both are plain ints that stay zero
 * until set, and the camelCase accessors map onto the snake_case fields.
 */
package com.evsato.android.module.function.network.bean.notification;

public class Notification {

    private int post_reply_count;
    private int item_reply_count;

    public int getPostReplyCount() {
        return post_reply_count;
    }

    public void setPostReplyCount(int post_reply_count) {
        this.post_reply_count = post_reply_count;
    }

    public int getItemReplyCount() {
        return item_reply_count;
    }

    public void setItemReplyCount(int item_reply_count) {
        this.item_reply_count = item_reply_count;
    }
}
