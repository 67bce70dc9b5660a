package com.evsato.android.module.function.network.request;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.bean.Account;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 用户服务
 */
public interface AccountRequest {

    /**
     * 用户登录返回值
     */
    @FormUrlEncoded
    @POST("/account/signin")
    void signinRequest(@Field("mobile") String mobile,
                       @Field("password") String password,
                       ApiCallback<ApiObject<User>> callback);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/account/send_verification_code")
    void sendCodeRequest(@Field("mobile") String mobile,
                         @Field("access_token") String access_token,
                         ApiCallback<ApiObject> callback);

    /**
     * 手机验证码验证
     */
    @FormUrlEncoded
    @POST("/account/mobile_verify")
    void verifyCodeRequest(@Field("mobile") String mobile,
                           @Field("code") String code,
                           ApiCallback<ApiObject> callback);

    /**
     * 手机号绑定
     */
    @FormUrlEncoded
    @POST("/account/mobile_bind")
    void bindMobileRequest(@Field("mobile") String mobile,
                           @Field("code") String code,
                           ApiCallback<ApiObject> callback);

    /**
     * 手机号解绑
     */
    @POST("/account/mobile_unbind")
    void unBindMobileRequest(ApiCallback<ApiObject> callback);

    /**
     * 手机号换绑
     */
    @FormUrlEncoded
    @POST("/account/mobile_change")
    void changeMobileRequest(@Field("mobile") String mobile,
                             @Field("code") String code,
                             ApiCallback<ApiObject> callback);

    /**
     * 手机号是否存在
     */
    @FormUrlEncoded
    @POST("/account/mobile_exist")
    void checkMobileRequest(@Field("mobile") String mobile,
                            ApiCallback<ApiObject<Account>> callback);

    /**
     * 短信 token
     */
    @FormUrlEncoded
    @POST("/account/sms_token")
    void tokenRequest(@Field("mobile") String mobile,
                      ApiCallback<ApiObject<Account>> callback);

    /**
     * 手机验证码登录
     */
    @FormUrlEncoded
    @POST("/account/sms_signin")
    void smsSignInRequest(@Field("mobile") String mobile,
                          @Field("code") String code,
                          ApiCallback<ApiObject<User>> callback);

    /**
     * 手机用户注册
     */
    @FormUrlEncoded
    @POST("/account/mobile_signup")
    void signupRequest(@Field("mobile") String mobile,
                       @Field("password") String password,
                       @Field("code") String code,
                       ApiCallback<ApiObject<User>> callback);

    /**
     * 通过验证码重设密码
     */
    @FormUrlEncoded
    @POST("/account/mobile_reset_password")
    void resetPwdRequest(@Field("mobile") String mobile,
                         @Field("password") String password,
                         @Field("code") String code,
                         ApiCallback<ApiObject> callback);

    /**
     * 设置密码
     */
    @FormUrlEncoded
    @POST("/account/set_password")
    void resetPasswordRequest(@Field("password") String password,
                              ApiCallback<ApiObject<ApiObject>> callback);

}
