/*
 * Generic endpoints that take the route as a string, so callers can reach any path by GET, form
 * POST or multipart PUT with a map of string parameters, and get an untyped ApiObject back.
 */
package com.evsato.android.module.function.network.request;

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

    /**
     * encode = false inserts path as given, so "a/b" becomes /a/b rather than one escaped segment.
     */
    @GET("/{path}")
    void requestGet(@Path(value = "path", encode = false) String path,
                    @QueryMap Map<String, String> params,
                    Callback<ApiObject> callback);

    @FormUrlEncoded
    @POST("/{path}")
    void requestPost(@Path(value = "path", encode = false) String path,
                     @FieldMap Map<String, String> params,
                     Callback<ApiObject> callback);

    @Multipart
    @PUT("/{path}")
    void requestPut(@Path(value = "path", encode = false) String path,
                    @PartMap Map<String, String> params,
                    Callback<ApiObject> callback);
}
