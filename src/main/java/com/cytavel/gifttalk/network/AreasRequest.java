/*
 * Fetches the full area data and, separately, its version number from the server, each delivered
 * asynchronously through a Retrofit callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.bean.shop.Areas;
import com.cytavel.gifttalk.bean.shop.AreasVersion;

import retrofit.Callback;
import retrofit.http.GET;

public interface AreasRequest {

    @GET("/areas")
    public void getAreas(Callback<ApiObject<Areas>> cb);
    @GET("/areas/version")
    public void getAreasVersion(Callback<ApiObject<AreasVersion>> cb);
}
