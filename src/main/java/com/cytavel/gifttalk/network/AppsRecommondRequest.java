/*
 * Retrofit interface for fetching recommended Android apps asynchronously, with the result wrapped
 * in ApiObject and delivered to the callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.RecommendAppInfos;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface AppsRecommondRequest {

    @GET("/apps/android")
    public void requestApps(Callback<ApiObject<RecommendAppInfos>> callback);

    /**
     * The path argument fills one segment after /apps/android/. For example, "x" requests
     * /apps/android/x.
     */
    @GET("/apps/android/{path}")
    public void requestApps(@Path("path") String path, Callback<ApiObject<RecommendAppInfos>> callback);
}
