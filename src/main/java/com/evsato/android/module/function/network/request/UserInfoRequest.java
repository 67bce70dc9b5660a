package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteLists;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.bean.User;

import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 获取用户信息
 */
public interface UserInfoRequest {

    /**
     * 获取自己的信息
     */
    @GET("/users/me")
    void getUserInfo(ApiCallback<ApiObject<User>> apiCallback);

    /**
     * 获取某个人的信息
     */
    @GET("/users/{user_id}")
    void getUserInfoById(@Path("user_id") String id,ApiCallback<ApiObject<User>> apiCallback);

    /**
     * 获取用户喜欢的帖子
     */
    @GET("/users/me/post_likes")
    void getUserPostLikes(@QueryMap Map<String, String> params, ApiCallback<ApiObject<Posts>> apiCallback);

    /**
     * 获取用户的收藏夹列表
     */
    @GET("/users/me/favorite_lists")
    void getUserFavoriteList(@QueryMap Map<String, String> params, ApiCallback<ApiObject<FavoriteLists>> callback);

    /**
     * 修改用户昵称
     */
    @FormUrlEncoded
    @PUT("/users/me")
    void updateNickname(@Field("nickname")String nickname, ApiCallback<ApiObject<User>> callback);

    /**
     * 修改用户头像
     */
    @FormUrlEncoded
    @PUT("/users/me")
    void updateAvatar(@Field("avatar_url") String avatarUrl, ApiCallback<ApiObject<User>> callback);

    /**
     * 修改用户的性别和年龄
     */
    @FormUrlEncoded
    @POST("/user/type")
    void changeUserType(@Field("gender") int gender, @Field("generation") int age, ApiCallback<ApiObject> callback);
}
