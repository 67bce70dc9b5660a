/*
 * Registers the device's push registration id with the server through a form-encoded PUT to
 * /jpush/me/registration_id, with no typed payload in the reply.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.PUT;

public interface JpushRequest {

    /**
     * 推送token注册请求接口
     * @param regId
     * @param callback
     */
    @FormUrlEncoded
    @PUT("/jpush/me/registration_id")
    public void pushRegistration(@Field("registration_id") String regId, Callback<ApiObject> callback);
}
