/*
 * Requests a payment charge for orders through a form POST carrying the payment channel and the
 * order numbers, and returns a Charge through the callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Charge;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface OrdersRequest {

    /**
     * Ping++ 订单支付请求
     * @param channel
     * @param orderNos
     * @param callback
     */
    @FormUrlEncoded
    @POST("/orders/payments/pingpp")
    void orderPingPpRequest(@Field("channel") String channel, @Field("order_nos") String orderNos, Callback<ApiObject<Charge>> callback);
}
