/*
 * Endpoints for a single post, each addressed by its id in the URL path. They read the post and
 * its comments, record a share, like and unlike it, and send comments. Liking and unliking use the
 * same /posts/{id}/like URL and differ only as POST versus DELETE.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.Article;
import com.cytavel.gifttalk.bean.ArticleComments;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface PostsRequest {

    @GET("/posts/{post_id}")
    void getPostInfo(@Path("post_id") String postId, Callback<ApiObject<Article>> callback);

    /**
     * The map entries become query parameters on the comments URL.
     */
    @GET("/posts/{post_id}/comments")
    void getComments(@Path("post_id") String postId, @QueryMap Map<String, String> params, Callback<ApiObject<ArticleComments>> callback);

    /**
     * The share type goes in the form body while the post id stays in the path.
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/shares_count")
    void postSharesCount(@Path("post_id") String postId, @Field("type") String type, Callback<ApiObject> callback);

    @POST("/posts/{post_id}/like")
    void likePost(@Path("post_id") String postId, Callback<ApiObject> callback);

    /**
     * Top-level comment: only the content field is sent.
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    public void requestSendComment(@Path("post_id") String postId, @Field("content") String comment, Callback<ApiObject> callback);

    /**
     * Reply overload that posts to the same URL as the plain comment but adds reply_to_id to the
     * form.
     */
    @FormUrlEncoded
    @POST("/posts/{post_id}/comments")
    public void requestSendComment(@Path("post_id") String postId, @Field("content") String comment, @Field("reply_to_id") String replyId, Callback<ApiObject> callback);

    @DELETE("/posts/{post_id}/like")
    void unlikePost(@Path("post_id") String postId, Callback<ApiObject> callback);

}
