/*
 * Retrofit interface declaring one asynchronous GET to /splashes/today; the response is parsed as
 * ApiObject<Billboard> and handed to the supplied callback.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Billboard;

import retrofit.Callback;
import retrofit.http.GET;

public interface SplashesRequest {
    /**
     * Splash当天信息
     * URL : {BASE_URL}/splashes/today
     */
    @GET("/splashes/today")
    void requestBillboardInfo(Callback<ApiObject<Billboard>> callback);
}
