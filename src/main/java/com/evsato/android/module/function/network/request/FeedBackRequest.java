/*
 * Sends feedback as a form POST in which each map entry becomes one url-encoded field, with an
 * untyped ApiObject reply.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 意见反馈
 */
public interface FeedBackRequest {

    @FormUrlEncoded
    @POST("/feedbacks")
    void sendFeedBack(@FieldMap Map<String, String> fields,
                      ApiCallback<ApiObject> callback);
}
