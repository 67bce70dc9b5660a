/*
 * Posts user feedback as a form body, with every entry of the given map sent as one form field to
 * /feedbacks.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface FeedBackRequest {
    //意见反馈
    @FormUrlEncoded
    @POST("/feedbacks")
    public void sendFeedBack( @FieldMap Map<String, String> fields, Callback<ApiObject> callback);
}
