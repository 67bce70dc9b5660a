package com.evsato.android.module.function.network.bean.notification;

/**
 * The comment fields of a notification target; Target extends this class and parcels them.
 */
public class NotificationComment {
    /**
     * Protected so Target, which extends this class, can parcel them; only id and content have
     * getters.
     */
    protected String id;
    protected String content;
    protected long create_at;
    protected int reply_to_id;
    protected boolean show;
    protected int user_id;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
