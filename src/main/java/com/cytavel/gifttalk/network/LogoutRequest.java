package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.POST;

/**
 * 退出登录请求接口
 */
public interface LogoutRequest {
    //退出
    @POST("/account/signout")
    public void requestLogout(Callback<ApiObject> callback);
}
