package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.bean.result.ChannelItemResult;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 频道
 */
public interface ChannelsRequest {

    /**
     * 请求文章列表
     */
    @GET("/posts")
    void getPosts(@QueryMap Map<String, String> params,
                  Callback<ApiObject<Posts>> callback);

    /**
     * 频道商品列表
     *
     * @param channelId
     * @param params
     * @param callback
     */
    @GET("/channels/{channelId}/items")
    void requestChannelsItems(@Path("channelId") String channelId,
                              @QueryMap Map<String, String> params,
                              ApiCallback<ApiObject<ChannelItemResult>> callback);
}
