package com.evsato.android.module.notification.poller;

/**
 * Told the number of unread notifications each time NotificationPoller gets it.
 */
public interface NotificationListener {

    void onUnreadChanged(int count);
}
