/*
 * Adds an item to, or removes it from, a favorite list. Both calls target the same URL built from
 * the list id and the item id, and differ only as POST versus DELETE.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

public interface FavoriteListRequest {
    //礼物收藏API接口
    @POST("/favorite_lists/{favoriteListId}/items/{itemId}")
    void appendFavoriteItemRequest(@Path("favoriteListId") String favoriteListId, @Path("itemId") String itemId, Callback<ApiObject> callback);

    //礼物删除API接口
    @DELETE("/favorite_lists/{favoriteListId}/items/{itemId}")
    void deleteFavoriteItemRequest(@Path("favoriteListId") String favoriteListId, @Path("itemId") String itemId, Callback<ApiObject> callback);
}
