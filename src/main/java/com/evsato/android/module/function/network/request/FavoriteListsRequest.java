package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.category.Items;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * item_ids is sent as one form field, not as repeated fields, so callers must join the ids
 * themselves in whatever format the server expects. In bulk_move the source list comes first in the
 * path and the target second; swapping the arguments moves items the other way. FormUrlEncoded
 * methods need at least one field, so passing null for name or item_ids leaves the form empty and
 * the request fails to build. deleteInAllLists takes no list id and hits
 * favorite_lists/items/{item_id}. It also uses the plain Callback rather than ApiCallback, so it
 * skips whatever ApiCallback does with errors. All calls are asynchronous, and the callback is the
 * only result.
 */
public interface FavoriteListsRequest {
    /**
     * 新建收藏夹
     */
    @FormUrlEncoded
    @POST("/favorite_lists")
    void createNewFavoriteList(@Field("name") String name,
                               ApiCallback<ApiObject<FavoriteList>> callback);

    /**
     * 删除收藏夹
     *
     * @param favoriteListId
     * @param callback
     */
    @DELETE("/favorite_lists/{favoriteListId}")
    void deleteFavoriteList(@Path("favoriteListId") String favoriteListId,
                            ApiCallback<ApiObject> callback);

    /**
     * 修改收藏夹名称
     *
     * @param favoriteListId
     * @param name
     * @param callback
     */
    @FormUrlEncoded
    @PUT("/favorite_lists/{favoriteListId}")
    void changeFavoriteListNameRequest(@Path("favoriteListId") String favoriteListId,
                                       @Field("name") String name,
                                       ApiCallback<ApiObject<FavoriteList>> callback);

    /**
     * 收藏单件商品
     */
    @POST("/favorite_lists/{favoriteListId}/items/{itemId}")
    void appendFavoriteItemRequest(@Path("favoriteListId") String favoriteListId,
                                   @Path("itemId") String itemId,
                                   ApiCallback<ApiObject> callback);

    /**
     * 批量添加商品
     *
     * @param favoriteListId
     * @param item_ids
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{favoriteListId}/items/bulk_add")
    void copyPresentsRequest(@Path("favoriteListId") String favoriteListId,
                             @Field("item_ids") String item_ids,
                             ApiCallback<ApiObject> callback);

    /**
     * 批量移动
     *
     * @param fromFavoriteListId
     * @param toFavoriteListId
     * @param item_ids
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{fromFavoriteListId}/{toFavoriteListId}/bulk_move")
    void movePresentsRequest(@Path("fromFavoriteListId") String fromFavoriteListId,
                             @Path("toFavoriteListId") String toFavoriteListId,
                             @Field("item_ids") String item_ids,
                             ApiCallback<ApiObject> callback);

    /**
     * 删除单件收藏商品
     *
     * @param favoriteListId
     * @param itemId
     * @param callback
     */
    @DELETE("/favorite_lists/{favoriteListId}/items/{itemId}")
    void deleteFavoriteItemRequest(@Path("favoriteListId") String favoriteListId,
                                   @Path("itemId") String itemId,
                                   ApiCallback<ApiObject> callback);

    /**
     * 批量删除收藏商品
     *
     * @param favoriteListId
     * @param item_ids
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{favoriteListId}/items/bulk_delete")
    void deletePresentsRequest(@Path("favoriteListId") String favoriteListId,
                               @Field("item_ids") String item_ids,
                               ApiCallback<ApiObject> callback);

    /**
     * 获取收藏夹商品
     *
     * @param favoriteListId
     * @param params
     * @param callback
     */
    @GET("/favorite_lists/{favoriteListId}/items")
    void getFavoriteListItems(@Path("favoriteListId") String favoriteListId,
                              @QueryMap Map<String, String> params,
                              ApiCallback<ApiObject<Items>> callback);

    /**
     * 取消收藏商品
     *
     * @param itemId
     * @param callback
     */
    @DELETE("/favorite_lists/items/{item_id}")
    void deleteInAllLists( @Path("item_id") String itemId,Callback<ApiObject> callback);

}
