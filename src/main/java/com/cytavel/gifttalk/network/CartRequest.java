/*
 * Retrofit calls for the shopping cart, whose replies come back in CartApiObject instead of
 * ApiObject. Adding an item and changing its quantity send the same form fields, sku_id and
 * quantity, to /cart and differ only as POST versus PATCH.
 */
package com.cytavel.gifttalk.network;

import com.cytavel.gifttalk.bean.Cart;
import com.cytavel.gifttalk.bean.shop.CartApiObject;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CartRequest {

    @FormUrlEncoded
    @PATCH("/cart")
    public void updateCartItemCountRequest(@Field("sku_id") String skuId, @Field("quantity") int quantity, Callback<CartApiObject<Cart>> callback);

    @FormUrlEncoded
    @POST("/cart")
    public void updateCartItemRequest(@Field("sku_id") String skuId, @Field("quantity") int quantity, Callback<CartApiObject<Cart>> callback);

    @GET("/cart")
    public void getCartInfoRequest(Callback<CartApiObject<Cart>> callback);

    @GET("/cart/stat")
    public void getCartCountRequest(Callback<CartApiObject<Cart>> callback);

    /**
     * The id fills the segment after /cart/skus/, and the request carries no body.
     */
    @DELETE("/cart/skus/{id}")
    public void deleteCartItem(@Path("id") String id, Callback<CartApiObject> callback);
}
