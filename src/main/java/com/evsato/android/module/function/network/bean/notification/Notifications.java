/*
 * Pairs one page of NotificationInfo entries with the paging block whose next URL tells whether
 * another page can be requested.
 */
package com.evsato.android.module.function.network.bean.notification;

import com.evsato.android.module.function.network.bean.Page;

import java.util.List;

/**
 * One page of interaction notifications.
 */
public class Notifications {
    private List<NotificationInfo> notifications;
    /**
     * Stays null when the reply has no paging key.
     */
    private Page paging;

    public List<NotificationInfo> getNotifications() {
        return notifications;
    }

    public Page getPaging() {
        return paging;
    }
}
