package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 用户登录
 */
public interface LoginRequest {

    /**
     * 用户登录
     *
     * @param paramsMap
     * @param callback
     */
    @FormUrlEncoded
    @POST("/oauth/signin")
    void signIn(@FieldMap Map<String, String> paramsMap,
                ApiCallback<ApiObject<User>> callback);

    /**
     * 用户注册
     *
     * @param paramsMap
     * @param callback
     */
    @FormUrlEncoded
    @POST("/oauth/signup")
    void signUp(@FieldMap Map<String, String> paramsMap,
                ApiCallback<ApiObject<User>> callback);

}
