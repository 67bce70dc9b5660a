/*
 * Declares one asynchronous GET of coupons, in which each entry of the params map becomes a query
 * parameter and the reply arrives as CouponsInfo.
 */
package com.cytavel.gifttalk.network.shop;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.CouponsInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface CouponsRequest {
    @GET("/coupons")
    void requestCoupon(@QueryMap Map<String, String> params, Callback<ApiObject<CouponsInfo>> callback);
}
