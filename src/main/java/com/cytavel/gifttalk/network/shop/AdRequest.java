/*
 * Declares one asynchronous GET of the popup ad, returned to the callback as an ApiObject wrapping
 * an AdBean.
 */
package com.cytavel.gifttalk.network.shop;

import com.cytavel.gifttalk.bean.shop.AdBean;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.GET;

public interface AdRequest {
    @GET("/popup_ad")
    void requestAd(Callback<ApiObject<AdBean>> callback);
}
