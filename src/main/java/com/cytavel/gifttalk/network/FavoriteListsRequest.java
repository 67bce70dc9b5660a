package com.cytavel.gifttalk.network;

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
 * 收藏夹管理接口
 */
public interface FavoriteListsRequest {

    /**
     * 修改收藏夹名字接口
     * @param favoriteListId
     * @param name
     * @param callback
     */
    @FormUrlEncoded
    @PUT("/favorite_lists/{favoriteListId}")
    void changeFavoriteListNameRequest(@Path("favoriteListId") String favoriteListId, @Field("name") String name, Callback<ApiObject<FavoriteList>> callback);

    /**
     * 删除收藏夹
     * @param favoriteListId
     * @param callback
     */
    @DELETE("/favorite_lists/{favoriteListId}")
    void deleteFavoriteList(@Path("favoriteListId") String favoriteListId, Callback<ApiObject> callback);

    //加入新的搭配夹
    @POST("/favorite_lists")
    @FormUrlEncoded
    void createNewFavoriteList(@Field("name") String name, Callback<ApiObject<FavoriteList>> callback);

    /**
     * 复制礼物
     * @param favoriteListId 新收藏夹
     * @param itemIds 要复制的礼物id，字符串分割传递
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{favoriteListId}/items/bulk_add")
    void copyPresentsRequest(@Path("favoriteListId") String favoriteListId, @Field("item_ids") String itemIds, Callback<ApiObject> callback);

    /**
     * 移动礼物
     * @param fromFavoriteListId 当前收藏夹
     * @param toFavoriteListId 新收藏夹
     * @param itemIds 要移动的礼物id，字符串分割传递
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{fromFavoriteListId}/{toFavoriteListId}/bulk_move")
    void movePresentsRequest(@Path("fromFavoriteListId") String fromFavoriteListId, @Path("toFavoriteListId") String toFavoriteListId, @Field("item_ids") String itemIds, Callback<ApiObject> callback);

    /**
     * 删除礼物
     * @param favoriteListId
     * @param itemIds
     * @param callback
     */
    @FormUrlEncoded
    @POST("/favorite_lists/{favoriteListId}/items/bulk_delete")
    void deletePresentsRequest(@Path("favoriteListId") String favoriteListId, @Field("item_ids") String itemIds, Callback<ApiObject> callback);


    //搭配夹详情，传入的参数是favoritelist id
    @GET("/favorite_lists/{favoriteListId}/items")
    void getFavoriteListItems(@Path("favoriteListId") String favoriteListId, @QueryMap Map<String, String> params, Callback<ApiObject<Items>> callback);

}
