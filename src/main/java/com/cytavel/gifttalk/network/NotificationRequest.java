/*
 * Notification endpoints: a list fetched from the v2 path with query parameters, an unread count,
 * and a mark-as-read POST. The list replies with Notifications from the shared network bean
 * package, while the count replies with the app's own Notification type.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.notification.Notification;
import com.evsato.android.module.function.network.bean.notification.Notifications;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface NotificationRequest {

    //消息通知请求接口
    @GET("/notifications_v2")
    public void requestNotifications(@QueryMap Map<String, String> params, Callback<ApiObject<Notifications>> callback);

    //更新未读数
    @GET("/notifications/unread_count")
    public void requestUnreadCount(Callback<ApiObject<Notification>> callback);

    /**
     * The request carries no ids and no body, so the choice of which notifications are marked
     * rests with the server.
     */
    @POST("/notifications/mark_as_read")
    public void markNotifications(Callback<ApiObject> callback);
}
