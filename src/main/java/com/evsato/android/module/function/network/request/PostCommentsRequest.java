package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.http.DELETE;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * 话题评论点赞
 */
public interface PostCommentsRequest {

    /**
     * 点赞文章评论
     *
     * @param postCommentId 评论ID
     * @param callback      回调
     */
    @PUT("/post_comments/{post_comment_id}/like")
    void requestLikeComment(@Path("post_comment_id") String postCommentId,
                            ApiCallback<ApiObject> callback);

    /**
     * 取消点赞文章评论
     *
     * @param postCommentId 评论ID
     * @param callback      回调
     */
    @DELETE("/post_comments/{post_comment_id}/like")
    void requestDeleteLikeComment(@Path("post_comment_id") String postCommentId,
                                  ApiCallback<ApiObject> callback);

}
