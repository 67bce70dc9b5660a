/*
 * Fetches one Message from /quests/bind_mobile_credit with a bodiless GET and hands it to the
 * callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;

import retrofit.Callback;
import retrofit.http.GET;

public interface RequestsRequest {

    @GET("/quests/bind_mobile_credit")
    void requestBindMobileCredit(Callback<ApiObject<Message>> callback);
}
