/*
 * Search endpoints for hot words, post search, item search by type, free item search and item
 * filter options. Each query map becomes URL query parameters, and each reply reaches a plain
 * Callback wrapped in ApiObject.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Posts;
import com.evsato.android.module.function.network.bean.category.Items;
import com.evsato.android.module.function.network.bean.search.HotWords;
import com.evsato.android.module.function.network.bean.search.SearchChannelsWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 搜索
 */
public interface SearchRequest {

    @GET("/search/hot_words")
    void requestSearchHotWords(Callback<ApiObject<HotWords>> callback);

    @GET("/search/post")
    void requestSearchArticles(@QueryMap Map<String, String> params,
                               Callback<ApiObject<Posts>> callback);

    /**
     * Uses the same Items reply type as requestSearchItems but a different route, so one parser
     * handles both lists.
     */
    @GET("/search/item_by_type")
    void requestSearchDefaultItems(@QueryMap Map<String, String> params,
                                   Callback<ApiObject<Items>> callback);

    @GET("/search/item")
    void requestSearchItems(@QueryMap Map<String, String> params,
                            Callback<ApiObject<Items>> callback);

    @GET("/search/item_filter")
    void requestSearchOptions(Callback<ApiObject<SearchChannelsWrapper>> callback);

}
