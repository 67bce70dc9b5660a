package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Params;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * 初始化加载参数
 */
public interface ParamsRequest {

    /**
     * 请求参数
     */
    @GET("/params")
    void requestParams(Callback<ApiObject<Params>> callback);

}
