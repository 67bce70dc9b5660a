/*
 * Two GETs to the same search path: one with no parameters whose reply is left untyped, and one
 * with a query map whose reply is bound to TBSearch.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.TBSearch;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public interface TaobaoSearchRequest {

    @GET("/h5/mtop.aitaobao.item.search/7.0")
    void taobaoSearchCookieRequest(Callback<ApiObject> callback);

    /**
     * The map values are Object, so each value goes into the query in its string form.
     */
    @GET("/h5/mtop.aitaobao.item.search/7.0")
    void taobaoSearchItemRequest(@QueryMap Map<String, Object> params, Callback<ApiObject<TBSearch>> callback);
}
