/*
 * Redeems a coupon code by placing it in the URL path of a bodiless POST under /redeem.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RedeemRequest {

    @POST("/redeem/{path}")
    public void redeemCoupon(@Path("path") String code, Callback<ApiObject> callback);
}
