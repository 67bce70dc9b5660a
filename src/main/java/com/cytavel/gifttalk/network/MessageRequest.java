/*
 * Fetches one Message from /message/channel by GET and delivers it asynchronously to the callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;

import retrofit.Callback;
import retrofit.http.GET;

public interface MessageRequest {

    @GET("/message/channel")
    void getEmptyRefreshTip(Callback<ApiObject<Message>> callback);
}
