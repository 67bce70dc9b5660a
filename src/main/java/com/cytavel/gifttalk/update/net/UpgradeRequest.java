/*
 * Declares the Retrofit GET of /updates. It sends the given map as query parameters and delivers
 * an ApiObject-wrapped Upgrade to the callback.
 */
package com.cytavel.gifttalk.update.net;

import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface UpgradeRequest {

    @GET("/updates")
    public void requestUpgrade(
            @QueryMap Map<String, String> options,
            Callback<ApiObject<Upgrade>> cb);
}
