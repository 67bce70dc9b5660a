/*
 * Retrofit interface declaring one asynchronous GET to /secondary_banners; the response arrives at
 * the given callback parsed as ApiObject<SecondaryBanners>.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.SecondaryBanners;

import retrofit.Callback;
import retrofit.http.GET;

public interface SecondaryBannersRequest {
    /**
     * URL : {BASE_URL}/secondary_banners
     */
    @GET("/secondary_banners")
    void requestSecondaryBanners(Callback<ApiObject<SecondaryBanners>> callback);
}
