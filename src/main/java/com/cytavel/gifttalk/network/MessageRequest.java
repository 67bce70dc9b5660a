package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Message;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Fetches the channel message shown when a refresh returns nothing.
 */
public interface MessageRequest {

    @GET("/message/channel")
    void getEmptyRefreshTip(Callback<ApiObject<Message>> callback);
}
