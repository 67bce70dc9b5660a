/*
 * Declares the asynchronous order calls, each keyed by an order number placed in the URL path
 * except the list query. The list takes its filters from a query map, and single orders, gift
 * receive info and share info are fetched or posted per order. Cancel, confirm and cancellation
 * requests are bodiless POSTs whose only input is the path.
 */
package com.cytavel.gifttalk.network.shop;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Cancellation;
import com.evsato.android.module.function.network.bean.Message;
import com.cytavel.gifttalk.bean.shop.Order;
import com.cytavel.gifttalk.bean.shop.Orders;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.cytavel.gifttalk.bean.shop.ShopReceiveInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface OrdersRequest {

    @GET("/orders")
    void requestOrders(@QueryMap Map<String, String> params, Callback<ApiObject<Orders>> callback);

    @GET("/orders/{order_no}")
    void requestOrder(@Path("order_no") String order_no, Callback<ApiObject<Order>> callback);

    @POST("/orders/{order_no}/cancel")
    void requestCancelOrder(@Path("order_no") String order_no, Callback<ApiObject<Message>> callback);

    /**
     * The reply is an untyped ApiObject, so callers get no payload bean back.
     */
    @POST("/orders/{order_no}/confirm")
    void requestConfirmOrder(@Path("order_no") String order_no, Callback<ApiObject> callback);

    @POST("/orders/{order_no}/apply_for_cancellation")
    void requestCancellation(@Path("order_no") String order_no, Callback<ApiObject<Cancellation>> callback);

    @GET("/orders/{order_no}/gifts")
    void requestGiftReceiveInfo(@Path("order_no") String order_no, Callback<ApiObject<ShopReceiveInfo>> callback);

    /**
     * Form-encoded so the remark can travel as a body field alongside the path order number.
     */
    @FormUrlEncoded
    @POST("/orders/{order_no}/gifts/share")
    void requestGiftShareInfo(@Path("order_no") String order_no, @Field("remark") String remark, Callback<ApiObject<PresentBean>> callback);
}
