/*
 * Sends a bodiless POST to /credit/app_review and hands the server's Message reply to the
 * callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;

import retrofit.Callback;
import retrofit.http.POST;

public interface CreditRequest {

    @POST("/credit/app_review")
    void appReviewRequest(Callback<ApiObject<Message>> callback);
}
