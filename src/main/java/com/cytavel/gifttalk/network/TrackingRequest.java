/*
 * Posts one tracking record as form fields d, v, t and s, filled from the device id, API version,
 * timestamp and sss arguments.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface TrackingRequest {

    @FormUrlEncoded
    @POST("/tracking")
    void tracking(@Field("d") String deviceID, @Field("v") int apiVersion, @Field("t") long timestamp, @Field("s") String sss, Callback<ApiObject> callback);
}
