/*
 * Sign-up and sign-in calls that each POST a caller-built form map and deliver a User through the
 * callback. The two differ only in the path they post to.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface LoginRequest {

    //注册
    @FormUrlEncoded
    @POST("/oauth/signup")
    public void signUp(@FieldMap Map<String, String> params, Callback<ApiObject<User>> callback);

    //登录
    @FormUrlEncoded
    @POST("/oauth/signin")
    public void signIn(@FieldMap Map<String, String> params, Callback<ApiObject<User>> callback);
}
