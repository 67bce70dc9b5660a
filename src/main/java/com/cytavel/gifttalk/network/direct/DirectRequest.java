/*
 * Declares catch-all Retrofit endpoints whose route comes from the caller's path argument rather
 * than an annotation. The caller's string map is sent as form fields for POST, query parameters
 * for GET, or multipart parts for PUT. Each call runs asynchronously and hands an untyped
 * ApiObject to the callback.
 */
package com.cytavel.gifttalk.network.direct;

import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.PartMap;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface DirectRequest {
    @FormUrlEncoded
    @POST("/{path}")
    void requestPost(@Path("path")String path, @FieldMap Map<String,String> map, Callback<ApiObject> callback);

    @GET("/{path}")
    void requestGet(@Path("path")String path, @QueryMap Map<String, String> map, Callback<ApiObject> callback);

    @Multipart
    @PUT("/{path}")
    void requestPut(@Path("path")String path, @PartMap Map<String,String> map , Callback<ApiObject> callback);
}
