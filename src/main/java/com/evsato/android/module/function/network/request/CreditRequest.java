package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;

import retrofit.http.POST;

/**
 * 积分服务
 */
public interface CreditRequest {

    /**
     * 应用评价积分
     */
    @POST("/credit/app_review")
    void appReviewRequest(ApiCallback<ApiObject<Message>> callback);

}
