/*
 * One Retrofit GET that delivers the banner list asynchronously to the callback, wrapped in
 * ApiObject.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Banners;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * 广告banner
 */
public interface BannersRequest {

    @GET("/banners")
    void requestBanners(Callback<ApiObject<Banners>> callback);
}
