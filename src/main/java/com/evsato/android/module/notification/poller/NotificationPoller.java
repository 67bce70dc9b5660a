package com.evsato.android.module.notification.poller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.notification.Notification;
import com.evsato.android.module.function.network.request.NotificationRequest;

import retrofit.client.Response;

/**
 * Asks the server for the unread notification count at once and then every interval, while
 * started and while a user is signed in, and hands the sum of the post and item replies to the
 * listener.
 */
public class NotificationPoller {

    private final long interval;
    private final Context context;
    private final NotificationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (AccountManager.getInstance(context).isLoggedIn()) {
                requestUnreadCount();
            }
            handler.postDelayed(this, interval);
        }
    };

    /**
     * @param interval milliseconds between two requests
     */
    public NotificationPoller(long interval, Context context, NotificationListener listener) {
        this.interval = interval;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts, or starts again, with a request now; calling it while polling does not add a second
     * round.
     */
    public void startPolling() {
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stopPolling() {
        handler.removeCallbacks(poll);
    }

    private void requestUnreadCount() {
        ApiClient.create(context, NotificationRequest.class).requestUnreadCount(
                new ApiCallback<ApiObject<Notification>>(context) {
                    @Override
                    public void onSuccess(ApiObject<Notification> result, Response response) {
                        if (result != null && result.getData() != null) {
                            Notification counts = result.getData();
                            listener.onUnreadChanged(counts.getPostReplyCount() + counts.getItemReplyCount());
                        }
                    }
                });
    }
}
