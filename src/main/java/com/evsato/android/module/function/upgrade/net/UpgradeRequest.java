/*
 * Retrofit GET on /updates with query parameters taken from the map; the reply arrives
 * asynchronously in the callback as an ApiObject wrapping an Upgrade.
 */
package com.evsato.android.module.function.upgrade.net;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;

import java.util.Map;

import retrofit.http.GET;
import retrofit.http.QueryMap;

/**
 * 更新请求
 */
public interface UpgradeRequest {

    @GET("/updates")
    public void requestUpgrade(@QueryMap Map<String, String> params, ApiCallback<ApiObject<Upgrade>> callback);

}
