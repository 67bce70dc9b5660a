package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.http.POST;

/**
 * 用户登出
 */
public interface LogoutRequest {

    /**
     * 退出登录
     */
    @POST("/account/signout")
    void requestLogout(ApiCallback<ApiObject> callback);

}
