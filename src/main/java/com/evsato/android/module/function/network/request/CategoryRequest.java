/*
 * Retrofit endpoints for browsing catalogue content: all channel groups, collections and their
 * posts, the category tree, and items under a category or subcategory. Each method returns void
 * and hands the parsed ApiObject to its callback asynchronously. Path arguments are placed into
 * the URL, and each QueryMap entry becomes a query parameter, so paging or filter keys are
 * whatever the caller puts in the map.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Categories;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.network.bean.category.Items;
import com.evsato.android.module.function.network.bean.result.ChannelGroupResult;
import com.evsato.android.module.function.network.bean.result.CollectionResult;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 查看产品API
 */
public interface CategoryRequest {

    /**
     * 全部频道分组
     */
    @GET("/channel_groups/all")
    void channelGroups(Callback<ApiObject<ChannelGroupResult>> callback);

    /**
     * 专题合集
     */
    @GET("/collections")
    void collections(@QueryMap Map<String, String> params,
                     Callback<ApiObject<CollectionResult>> callback);

    /**
     * The id argument fills collectionId, so the request goes to /collections/{id}/posts, and the
     * reply is parsed as a single Collection rather than the CollectionResult that collections
     * returns.
     */
    @GET("/collections/{collectionId}/posts")
    void collectionPostList(@Path("collectionId") String id,
                            @QueryMap Map<String, String> params,
                            Callback<ApiObject<Collection>> callback);

    /**
     * 查看所有分类产品树
     */
    @GET("/item_categories/tree")
    void productTree(Callback<ApiObject<Categories>> callback);

    /**
     * 获取大类下的商品
     *
     * @param category_id 大类id
     * @param serviceCallback     回调函数
     */
    @GET("/item_categories/{category_id}/items")
    void productCategories(@Path("category_id") String category_id,
                           @QueryMap Map<String, String> params,
                           Callback<ApiObject<Items>> serviceCallback);

    /**
     * 获取小类下的商品
     *
     * @param category_id 小类id
     * @param serviceCallback     回调函数
     */
    @GET("/item_subcategories/{category_id}/items")
    void productSubCategories(@Path("category_id") String category_id,
                              @QueryMap Map<String, String> params,
                              Callback<ApiObject<Items>> serviceCallback);
}
