/*
 * Asks for an upload token with a POST that has no body, and returns it through ApiCallback as an
 * ApiObject wrapping QiniuToken.
 */
package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.QiniuToken;

import retrofit.http.POST;

/**
 * 七牛上传凭证
 */
public interface QiniuTokenRequest {

    @POST("/uptoken")
    void getUpToken(ApiCallback<ApiObject<QiniuToken>> callback);

}
