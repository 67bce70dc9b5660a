/*
 * Fetches today's splash billboard from /splashes/today and delivers it as a Billboard through the
 * callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.Billboard;

import retrofit.Callback;
import retrofit.http.GET;

public interface SplashesRequest {

    @GET("/splashes/today")
    public void requestBillboardInfo(Callback<ApiObject<Billboard>> callback);
}
