package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comments;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.bean.ItemInfo;
import com.evsato.android.module.function.network.bean.Message;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 商品
 */
public interface ItemsRequest {

    /**
     * 商品详情
     * @param itemId
     * @param callback
     */
    @GET("/items_v2/{itemId}")
    void requestItemById(@Path("itemId") String itemId,
                         ApiCallback<ApiObject<ItemInfo>> callback);

    /**
     * 商品评论
     *
     * @param params
     * @param callback
     */
    @GET("/items/{itemId}/comments")
    void requestItemComments(@Path("itemId") String itemId,
                             @QueryMap Map<String, String> params,
                             ApiCallback<ApiObject<Comments>> callback);

    /**
     * 商品所在收藏夹
     */
    @GET("/items/{itemId}/favorite_lists")
    void requestFavoriteLists(@Path("itemId") String itemId,
                              @QueryMap Map<String, String> params,
                              Callback<ApiObject<FavoriteLists>> callback);

    /**
     * 发评论
     *
     * @param itemId
     * @param content
     * @param callback
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/comments")
    void requestSendComment(@Path("itemId") String itemId,
                            @Field("content") String content,
                            ApiCallback<ApiObject> callback);

    /**
     * 在回复评论的回复下发评论接口
     */
    @FormUrlEncoded
    @POST("/items/{itemId}/comments")
    void requestSendComment(@Path("itemId") String itemId,
                            @Field("content") String content,
                            @Field("reply_to_id") String replyToId,
                            ApiCallback<ApiObject> callback);
    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("/items/{item_id}/shares_count")
    void notifyItemShared(@Path("item_id") String itemId,
                          @Field("type") String type,
                          ApiCallback<ApiObject<Message>> callback);

}
