package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 收藏话题
 */
public interface FavouriteArticleRequest {

    /**
     * 收藏
     *
     * @param postId
     * @param callback
     */
    @POST("/posts/{id}/like")
    void addFavourite(@Path("id") String postId,
                      ApiCallback<ApiObject> callback);

    /**
     * 取消收藏
     *
     * @param postId
     * @param callback
     */
    @DELETE("/posts/{id}/like")
    void deleteFavourite(@Path("id") String postId,
                         ApiCallback<ApiObject> callback);
}
