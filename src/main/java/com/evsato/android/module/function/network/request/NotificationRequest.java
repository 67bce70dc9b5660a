package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.notification.Notification;
import com.evsato.android.module.function.network.bean.notification.Notifications;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * 通知
 */
public interface NotificationRequest {

    /**
     * 获取未读数
     *
     * @param callback callback
     */
    @GET("/notifications/unread_count")
    void requestUnreadCount(ApiCallback<ApiObject<Notification>> callback);

    /**
     * 互动消息接口
     *
     * @param callback callback
     */
    @GET("/notifications_v2")
    void requestNotifications(@QueryMap Map<String, String> params,
                              ApiCallback<ApiObject<Notifications>> callback);

    /**
     * 标记已读
     */
    @POST("/notifications/mark_as_read")
    void markNotifications(ApiCallback<ApiObject> callback);
}
