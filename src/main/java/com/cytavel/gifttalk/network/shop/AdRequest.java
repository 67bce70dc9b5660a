package com.cytavel.gifttalk.network.shop;

import com.cytavel.gifttalk.bean.shop.AdBean;
import com.cytavel.gifttalk.model.container.ApiResponse;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Fetches the popup advert shown by the shop.
 */
public interface AdRequest {
    @GET("/popup_ad")
    void requestAd(Callback<ApiResponse<AdBean>> adBeancallback);
}
