/*
 * Holds two reply counters, one for posts and one for items, as plain ints that stay zero until
 * set.
 */
package com.cytavel.gifttalk.bean.notification;

public class Notification {

    private int post_reply_count;
    private int item_reply_count;

    public int getPostReplyCount() {
        return post_reply_count;
    }

    public void setPostReplyCount(int postReplyCount) {
        this.post_reply_count = postReplyCount;
    }

    public int getItemReplyCount() {
        return item_reply_count;
    }

    public void setItemReplyCount(int itemReplyCount) {
        this.item_reply_count = itemReplyCount;
    }
}
