package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.share.bean.InvitationCode;
import com.evsato.android.module.function.share.bean.InvitationUrl;
import com.evsato.android.module.function.share.bean.MessageBean;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * 邀请
 */
public interface InvitationRequest {

    /**
     * 设置邀请人
     */
    @FormUrlEncoded
    @POST("/invitations/set_my_inviter")
    void setMyInviter(@Field("code") String code,
                      ApiCallback<ApiObject> callback);

    /**
     * 获取邀请码
     */
    @GET("/invitations/my_code")
    void getMyInvitationCode(ApiCallback<ApiObject<InvitationCode>> callback);

    /**
     * 获取邀请url
     */
    @GET("/invitations/my_url")
    void getMyInvitationUrl(ApiCallback<ApiObject<InvitationUrl>> callback);

    /**
     * 获取邀请记录
     *
     * @param callback callback
     */
    @GET("/invitations/by_me")
    void getInvitationByMe(ApiCallback<ApiObject<MessageBean>> callback);
}
