/*
 * Declares one asynchronous GET of a single shop item, looked up by item_id in the path and
 * returned as a ShopItem.
 */
package com.cytavel.gifttalk.network.shop;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.ShopItem;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ShopItemRequest {
    @GET("/items/{item_id}")
    void requestItem(@Path("item_id") String item_id, Callback<ApiObject<ShopItem>> callback);
}
