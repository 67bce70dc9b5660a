/*
 * Brand endpoints: a brand list under /brands/editor filtered by caller-supplied query parameters,
 * and a single brand fetched by id.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.Brand;
import com.cytavel.gifttalk.bean.Brands;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface BrandsRequest {

    /**
     * Each map entry becomes one query parameter on the URL.
     */
    @GET("/brands/editor")
    public void getRecommendBrands(@QueryMap Map<String, String> params, Callback<ApiObject<Brands>> callback);

    @GET("/brands/{brand_id}")
    public void getRecommendBrand(@Path("brand_id") String id, Callback<ApiObject<Brand>> callback);
}
