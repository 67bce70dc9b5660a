package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;

import retrofit.http.GET;

/**
 * 任务类
 */
public interface RequestsRequest {

    /**
     * 绑定手机积分
     */
    @GET("/quests/bind_mobile_credit")
    void requestBindMobileCredit(ApiCallback<ApiObject<Message>> callback);

}
