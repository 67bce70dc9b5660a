/*
 * Retrieves an item list in two parts: its descriptive info from /item_lists/{id} and the items it
 * contains from /item_lists/{id}/items. Both calls take the same list id, and only the items call
 * also takes query parameters from a map.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.ItemListInfo;
import com.cytavel.gifttalk.bean.ItemListWrapper;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * 礼物列表
 */
public interface ItemGroupRequest {


    @GET("/item_lists/{item_list_id}")
    public void requestItemListInfo( @Path("item_list_id") String item_list_id , Callback<ApiObject<ItemListInfo>> callback);

    /**
     * 礼物列表中的礼物
     * @param item_list_id
     * @param params
     * @param callback
     */
    @GET("/item_lists/{item_list_id}/items")
    public void requestItemList( @Path("item_list_id") String item_list_id , @QueryMap Map<String, String> params, Callback<ApiObject<ItemListWrapper>> callback);
}
