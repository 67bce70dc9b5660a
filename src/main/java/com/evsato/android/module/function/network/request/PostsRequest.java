package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comments;
import com.evsato.android.module.function.network.bean.Post;

import java.util.Map;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 话题类
 */
public interface PostsRequest {

    /**
     * 获取话题详情
     *
     * @param id
     * @param callback
     */
    @GET("/posts_v2/{post_id}")
    void getPostInfo(@Path("post_id") String id,
                     ApiCallback<ApiObject<Post>> callback);

    /**
     * 获取评论
     *
     * @param params
     * @param callback
     */
    @GET("/posts/{post_id}/comments")
    void getComments(@Path("post_id") String id,
                     @QueryMap Map<String, String> params,
                     ApiCallback<ApiObject<Comments>> callback);

    /**
     * 发评论
     *
     * @param id
     * @param content
     * @param callback
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    void requestSendComment(@Path("post_id") String id,
                            @Field("content") String content,
                            ApiCallback<ApiObject> callback);

    /**
     * 在回复评论的回复下发评论接口
     *
     * @param id
     * @param content
     * @param replyToId
     * @param callback
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    void requestSendComment(@Path("post_id") String id,
                            @Field("content") String content,
                            @Field("reply_to_id") String replyToId,
                            ApiCallback<ApiObject> callback);


    /**
     * 获取热评
     *
     * @param id
     * @param callback
     */
    @GET("/posts/{post_id}/hot_comments")
    void getHotComments(@Path("post_id") String id,
                        @QueryMap Map<String, String> params,
                        ApiCallback<ApiObject<Comments>> callback);


    /**
     * 话题删除评论
     *
     * @param postId        文章ID
     * @param postCommentId 评论ID
     * @param callback      回调
     */
    @DELETE("/posts/{post_id}/comments/{comment_id}")
    void requestDeleteComment(@Path("post_id") String postId,
                              @Path("comment_id") String postCommentId,
                              ApiCallback<ApiObject> callback);

    /**
     * 点赞话题
     *
     * @param postId
     * @param callback
     */
    @POST("/posts/{id}/like")
    void addFavourite(@Path("id") String postId,
                      ApiCallback<ApiObject> callback);

    /**
     * 取消点赞话题
     *
     * @param postId
     * @param callback
     */
    @DELETE("/posts/{id}/like")
    void deleteFavourite(@Path("id") String postId,
                         ApiCallback<ApiObject> callback);

    /**
     * 点赞文章
     *
     * @param id
     * @param callback
     */
    @POST("/posts/{post_id}/like")
    void likePost(@Path("post_id") String id,
                  ApiCallback<ApiObject> callback);

    /**
     * 取消文章赞
     */
    @DELETE("/posts/{post_id}/like")
    void unlikePost(@Path("post_id") String id,
                    ApiCallback<ApiObject> callback);

    /**
     * 分享
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/shares_count")
    void postSharesCount(@Path("post_id") String id,
                         @Field("type") String type,
                         ApiCallback<ApiObject> callback);
}
