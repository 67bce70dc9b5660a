/*
 * Declares the asynchronous form-encoded POST calls of checkout. Most calls share the skus field,
 * and the assert, order and error-aware assert calls also repeat the shipping address, coupons and
 * type fields. Postages, coupons and cart groups are fetched from skus alone. The assert calls
 * price a proposed order, while checkout also sends recipient name, phone and memo and returns
 * order numbers. Two methods target the same /checkout/asserts route and differ only in the
 * postage_kinds field and the wrapper type the reply is parsed into.
 */
package com.cytavel.gifttalk.network.shop;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.CartGroups;
import com.cytavel.gifttalk.bean.shop.AssertApiObject;
import com.cytavel.gifttalk.bean.shop.Asserts;
import com.cytavel.gifttalk.bean.shop.Coupons;
import com.cytavel.gifttalk.bean.shop.OrderNos;
import com.cytavel.gifttalk.bean.shop.Postages;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CheckoutsRequest {
    /**
     * Reply is parsed as a plain ApiObject, unlike checkoutsAssertsWithErrorRequest, which posts
     * the same fields plus postage_kinds to the same route.
     */
    @FormUrlEncoded
    @POST("/checkout/asserts")
    void checkoutsAssertsRequest(@Field("ship_district_id") String ship_district_id,
                          @Field("ship_street") String ship_street,
                          @Field("ship_zip_code") String ship_zip_code,
                          @Field("skus") String skus, @Field("coupons") String coupons,
                          @Field("type") String type, Callback<ApiObject<Asserts>> callback);

    @FormUrlEncoded
    @POST("/checkout/postages")
    void checkoutPostages(@Field("skus") String skus, Callback<ApiObject<Postages>> callback);

    @FormUrlEncoded
    @POST("/checkout/coupons")
    void checkoutCouponsRequest(@Field("skus") String skus, Callback<ApiObject<Coupons>> callback);

    @FormUrlEncoded
    @POST("/checkout/groups")
    void checkoutGroups(@Field("skus") String skus, Callback<ApiObject<CartGroups>> callback);

    /**
     * clean_cart is a primitive int, so it is always present in the form body. The reply goes into
     * AssertApiObject rather than ApiObject, so assert-style results can come back with the order
     * numbers.
     */
    @FormUrlEncoded
    @POST("/checkout")
    void checkout(@Field("ship_name") String ship_name,
                          @Field("ship_phone") String ship_phone,
                          @Field("ship_district_id") String ship_district_id,
                          @Field("ship_street") String ship_street,
                          @Field("ship_zip_code") String ship_zip_code,
                          @Field("ship_memo") String ship_memo,
                          @Field("skus") String skus, @Field("coupons") String coupons,
                          @Field("type") String type, @Field("clean_cart") int clean_cart,
                          @Field("postage_kinds") String postage_kinds,
                          Callback<AssertApiObject<OrderNos>> callback);

    /**
     * Same route and fields as checkoutsAssertsRequest plus postage_kinds, with the reply parsed
     * into AssertApiObject<Asserts>.
     */
    @FormUrlEncoded
    @POST("/checkout/asserts")
    void checkoutsAssertsWithErrorRequest(@Field("ship_district_id") String ship_district_id,
                                 @Field("ship_street") String ship_street,
                                 @Field("ship_zip_code") String ship_zip_code,
                                 @Field("skus") String skus, @Field("coupons") String coupons,
                                 @Field("type") String type, @Field("postage_kinds") String postage_kinds,
                                 Callback<AssertApiObject<Asserts>> callback);

}
