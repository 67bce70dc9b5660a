/*
 * Declares the invitation endpoints as an asynchronous Retrofit interface: each method returns
 * nothing and delivers the parsed ApiObject response, or the failure, to its Callback.
 */
package com.cytavel.gifttalk.network;

import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.share.bean.MessageBean;
import com.evsato.android.module.function.share.bean.InvitationCode;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface InvitationRequest {

    /**
     * Sends the code as a form-encoded field named code; the callback's ApiObject has no type
     * argument, so its payload stays untyped.
     */
    @POST("/invitations/set_my_inviter")
    @FormUrlEncoded
    void setMyInviter(@Field("code") String inviteCode , Callback<ApiObject> callback);

    @GET("/invitations/my_url")
    void getMyInvitationCode(Callback<ApiObject<InvitationCode>> callback);

    @GET("/invitations/by_me")
    void getInvitationByMe(Callback<ApiObject<MessageBean>> callback);
}
