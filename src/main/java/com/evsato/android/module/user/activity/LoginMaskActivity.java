/*
 * Presents a login overlay that signs a user in either with phone number and password or through a
 * third-party OpenID platform, then stores the account and closes. The password path calls the
 * sign-in API, saves any Set-Cookie header values, and hands the returned user to onLoginSuccess.
 * The platform path authenticates with the chosen OpenIDPlatforms value, parses the profile into a
 * ShareAccount and calls the OpenID sign-in API. A 409 or 404 answer there falls through to
 * uploading the avatar and signing up with the same account. Every successful path posts an event
 * with id 20, follows any redirect_url from the launching intent and finishes, and one shared
 * progress dialog covers each attempt.
 */
package com.evsato.android.module.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.MyApplication;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.NetImageView;
import com.evsato.android.module.function.network.upload.AvatarUploader;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.QiniuUploadInfo;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.AccountRequest;
import com.evsato.android.module.function.network.request.LoginRequest;
import com.evsato.android.module.function.share.OpenIDPlatforms;
import com.evsato.android.module.function.share.base.CancelledByUserException;
import com.evsato.android.module.function.share.bean.ShareAccount;
import com.evsato.android.module.user.view.KeyboardLayout;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Implementing TextWatcher lets one afterTextChanged handler react to edits in both inputs, and
 * implementing OnClickListener lets one onClick dispatch every button and link by view id.
 */
public class LoginMaskActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    NetImageView bgImage; // 登陆蒙层背景

    /**
     * Created lazily by showProgress and reused for every later attempt; it stays null until the
     * first login attempt, which dismissProgress checks for.
     */
    private ProgressDialog progressDialog;

    private EditText phoneNumberInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPwdView;

    /**
     * Set by loginWithPlatform before authentication starts, so that trackLoginEvent can tag the
     * analytics event with the platform that completed the OpenID flow.
     */
    private OpenIDPlatforms openIdPlatform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mask);
        initViews();
        // Registers this instance with the application under its class; onDestroy removes the same
        // entry, so the pair must stay balanced.
        if (getApplication() != null) {
            ((MyApplication) getApplication()).putActivity(LoginMaskActivity.class, this);
        }
        setSkipStatusBar(true);
        // Registration lets onEventMainThread receive the login event with id 20; onDestroy
        // unregisters it, and removing either call breaks that pairing.
        EventBus.getDefault().register(this);
        setStatusBarColor(R.color.login_mask_bg);
    }

    /**
     * Lets anonymous callbacks reach the activity itself, since this inside them refers to the
     * callback object.
     */
    private Activity getActivity() {
        return this;
    }

    private void initViews() {
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_wechat_wrapper).setOnClickListener(this);
        findViewById(R.id.login_weibo_wrapper).setOnClickListener(this);
        findViewById(R.id.login_qq_wrapper).setOnClickListener(this);
        bgImage = (NetImageView) findViewById(R.id.image_bg);
        // 改变背景
        bgImage.setImageLocal(R.drawable.login_mask_bg);

        // Both inputs share this activity as watcher, so afterTextChanged re-evaluates the login
        // button style after any edit to either field.
        phoneNumberInput = (EditText) findViewById(R.id.et_phone_number);
        passwordInput = (EditText) findViewById(R.id.et_password);
        phoneNumberInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        loginButton = (TextView) findViewById(R.id.login_btn);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);

        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

        // The root layout reports soft keyboard visibility; only the show and hide states change
        // the background, and any other state value is ignored by the switch.
        KeyboardLayout layout = (KeyboardLayout) findViewById(R.id.activity_root);
        layout.setOnKbdStateListener(new KeyboardLayout.OnKbdStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                Log.i(getClass().getSimpleName(), "LoginMaskActivity onKeyboard state" + state);
                switch (state) {
                    case KeyboardLayout.KEYBOARD_STATE_SHOW:
                        onKeyboardShown();
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:
                        onKeyboardHidden();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.register_btn:
                // The label extra selects the RegisterActivity mode: 0 here for registration, 1
                // for the forgotten-password flow further down.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("label", 0);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // Empty fields make the tap do nothing without a toast, which matches the dark
                // button style afterTextChanged shows while either field is empty.
                if (TextUtils.isEmpty(phoneNumberInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                    break;
                }
                // Trimming happens after the emptiness check, so input made only of spaces passes
                // that check and is then rejected by the phone or length test below.
                String phone = phoneNumberInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (!NumberFormatter.isPhoneNumber(phone)) {
                    ToastUtil.show(this, R.string.phone_number_invalid);
                    break;
                }
                // Requires at least six characters after trimming; for example ' abc12 ' trims to
                // 5 characters, shows the length toast, and no request is sent.
                if (password.length() < 6) {
                    ToastUtil.show(this, R.string.password_length_not_enough);
                    break;
                }
                loginWithPassword(phone, password);
                break;
            case R.id.tv_forget_pwd:
                Intent forgetPwdIntent = new Intent(this, RegisterActivity.class);
                forgetPwdIntent.putExtra("label", 1);
                // The forgotten-password screen is started for a result with request code 100,
                // unlike registration which is started plainly.
                startActivityForResult(forgetPwdIntent, 100);
                break;
            case R.id.login_wechat_wrapper://微信登录
                loginWithPlatform(OpenIDPlatforms.WECHAT);
                break;
            case R.id.login_weibo_wrapper://微博登录
                loginWithPlatform(OpenIDPlatforms.WEIBO);
                break;
            case R.id.login_qq_wrapper://QQ登录
                loginWithPlatform(OpenIDPlatforms.QQ);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the dialog first so it covers the whole authentication; error and cancel callbacks
     * dismiss it, while success leaves it up until the OpenID sign-in or sign-up resolves.
     */
    private void loginWithPlatform(final OpenIDPlatforms p) {
        showProgress();
        openIdPlatform = p;
        p.authenticate(this, new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int action, final HashMap<String, Object> userInfo) {
                // Platform callbacks may arrive off the main thread, so each outcome is posted to
                // the UI thread before it touches views, toasts or starts requests.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShareAccount account = p.parseAccount(platform, userInfo);
                        loginWithOpenId(account);
                    }
                });
            }

            @Override
            public void onError(Platform platform, int action, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("" + throwable.getMessage());
                        dismissProgress();
                        // Maps the failure to a toast: a missing WeChat client, a cancellation by
                        // the user, or a general network message for any other throwable.
                        if (throwable instanceof WechatClientNotExistException) {
                            ToastUtil.show(LoginMaskActivity.this, R.string.error_share_wechat_not_installed);
                        } else if (throwable instanceof CancelledByUserException) {
                            ToastUtil.show(LoginMaskActivity.this, R.string.toast_authentication_cancelled);
                        } else {
                            ToastUtil.show(LoginMaskActivity.this, R.string.error_general_network_failure);
                        }
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        Logger.log("");
                        ToastUtil.show(LoginMaskActivity.this, "");
                    }
                });
            }
        });
    }

    /**
     * Shows the dialog, then sends the trimmed phone and password to the sign-in API; success
     * stores cookies and logs in, failure is passed to ErrorHandler.
     */
    private void loginWithPassword(String phone, String password) {
        showProgress();
        ApiClient
                .create(this, AccountRequest.class)
                .signinRequest(phone, password, new ApiCallback(this) {
                    @Override

                    public void onSuccess(Object result, Response response) {
                        success((ApiObject<User>) result, response);
                    }

                    public void success(ApiObject<User> result, Response response) {
                        // Every header named Set-Cookie, compared without case, is saved in
                        // response order; with several such headers, saveCookie is called once per
                        // value.
                        for (Header header : response.getHeaders()) {
                            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                                AccountManager.getInstance(getActivity()).saveCookie(header.getValue());
                            }
                        }
                        // onLoginSuccess already dismisses the dialog and finishes, so the
                        // dismissProgress after it returns early because isFinishing is then true.
                        onLoginSuccess(result.getData());
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("signinRequest ======== failure : " + error.getErrorMessage());
                        // ErrorHandler decides how the API error is presented to the user; the
                        // dialog is dismissed afterwards so it does not cover that feedback.
                        ErrorHandler.getInstance(getActivity()).handle(error);
                        dismissProgress();
                    }
                });
    }

    /**
     * Stores a password login as non-OpenID with the mobile flag set true, unlike onSignUpSuccess
     * which derives that flag from the user's mobile number.
     */
    private void onLoginSuccess(User user) {
        ToastUtil.show(this, R.string.login_success);
        AccountManager.getInstance(this).setUser(user);
        AccountManager.getInstance(this).setOpenIdLogin(false);
        AccountManager.getInstance(this).setMobileBound(true);
        dismissProgress();
        // Event id 20 announces the login to subscribers; this activity's own handler also
        // finishes on it, and finish is called directly below as well.
        EventBus.getDefault().post(new EventMessage(20, user));
        handleRedirect();
        finish();
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        com.analytics.sdk.agent.AnalyticsTracker.onEvent("", map);
    }

    /**
     * Reads redirect_url from the launching intent's data URI and routes to it, unless that URL's
     * own type parameter equals the login mask page, which would reopen this screen. A redirect
     * with no type or another type is routed; no data, no parameter or an empty value routes
     * nothing.
     */
    private void handleRedirect() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String redirectUrl = uri.getQueryParameter("redirect_url");
            if (!TextUtils.isEmpty(redirectUrl)) {
                String type = Uri.parse(redirectUrl).getQueryParameter("type");
                if (type == null || !type.equals(RouterTable.PAGE_LOGIN_MASK)) {
                    Router.route(this, Uri.parse(redirectUrl));
                }
            }
        }
    }

    /**
     * Synchronized and repeatable: builds the dialog only once and shows it only if not already
     * visible, so repeated taps never stack dialogs.
     */
    private synchronized void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setProgress(0);
            progressDialog.setMessage(getString(R.string.dialog_note_signing_in));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        // Returns without action once the activity is finishing or before any dialog has been
        // created.
        if (!isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Handles the OpenID sign-in reply and keeps the ShareAccount so that a not-found answer can
     * continue into sign-up with the same platform profile.
     */
    private class OpenIdLoginCallback extends ApiCallback {

        private final ShareAccount account;

        public OpenIdLoginCallback(ShareAccount account, Context context) {
            super(context);
            this.account = account;
        }

        public void onOpenIdLoginResponse(ApiObject<User> result, Response response) {
            User user = result.getData();
            onSignUpSuccess(getContext(), user);
        }

        @Override
        public void onSuccess(Object result, Response response) {
            onOpenIdLoginResponse((ApiObject<User>) result, response);
        }

        @Override
        public void onFailure(ApiError error) {
            // A 409 or 404 status leads to sign-up with the platform profile while the dialog
            // stays shown; any other status ends the attempt with a network-failure toast.
            if (error.getStatusCode() == 409 || error.getStatusCode() == 404) {
                //进行注册
                uploadAvatarAndSignUp(account, getContext());
            } else {
                Logger.log("login", error.getErrorMessage());
                dismissProgress();
                ToastUtil.show(getContext(), R.string.error_general_network_failure);
            }
        }
    }

    /**
     * Sends the provider, platform user id and access token from the parsed account; the progress
     * dialog from loginWithPlatform stays up until OpenIdLoginCallback resolves.
     */
    private void loginWithOpenId(ShareAccount account) {
        HashMap<String, String> param = new HashMap<>();
        param.put("oauth_provider", account.getPlatform());
        param.put("oauth_uid", account.getId());
        param.put("oauth_token", account.getAccessToken());
        ApiClient
                .create(this, false, LoginRequest.class)
                .signIn(param, new OpenIdLoginCallback(account, this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit to either field: both non-empty gives the active background,
        // otherwise the dark one; the text color is the same in both branches.
        if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(phoneNumberInput.getText())) {
            loginButton.setBackgroundResource(R.drawable.login_button_dark_bg);
            loginButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
        } else {
            loginButton.setBackgroundResource(R.drawable.login_button_bg);
            loginButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
        }
    }

    /**
     * Uploads the platform avatar first, then signs up whether or not the upload worked, passing
     * the upload key on success and an empty key on failure; nothing is sent when the callback's
     * caller context is null.
     */
    private void uploadAvatarAndSignUp(final ShareAccount account, Context context) {
        AvatarUploader.upload(LoginMaskActivity.this, account.getAvatarUrl(),
                new AvatarUploader.AvatarUploadCallback(context) {
                    @Override
                    public void onUploadFailed() {
                        if (getCallerContext() != null) {
                            signUp(getCallerContext(), account, "");
                        }
                    }

                    @Override
                    public void onUploadSuccess(QiniuUploadInfo info) {
                        if (getCallerContext() != null) {
                            signUp(getCallerContext(), account, info.getKey());
                        }
                    }
                });
    }

    private void signUp(Context context, ShareAccount account, String avatarKey) {
        HashMap<String, String> param = new HashMap<>();
        param.put("oauth_provider", account.getPlatform());
        param.put("oauth_uid", account.getId());
        param.put("oauth_token", account.getAccessToken());
        param.put("nickname", account.getNickname());
        param.put("description", "");
        // A non-empty upload key replaces the platform avatar URL; with an empty key, as after a
        // failed upload, the original platform URL is sent instead.
        param.put("avatar_url", TextUtils.isEmpty(avatarKey) ? account.getAvatarUrl() : avatarKey);
        ApiClient
                .create(self(), false, LoginRequest.class)
                .signUp(param, new ApiCallback(context) {
                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("login", error.getErrorMessage());
                        dismissProgress();
                        ToastUtil.show(getContext(), R.string.error_general_network_failure);
                    }

                    @Override
                    public void onSuccess(Object result, Response response) {
                        success((ApiObject<User>) result, response);
                    }

                    public void success(ApiObject<User> result, Response response) {
                        User user = result.getData();
                        onSignUpSuccess(getContext(), user);
                    }
                });
    }

    /**
     * OpenID accounts count as mobile-bound only when the returned user has a non-empty mobile;
     * the event, analytics, redirect and finish then follow as for a password login.
     */
    private void onSignUpSuccess(Context context, User user) {
        AccountManager.getInstance(context).setUser(user);
        AccountManager.getInstance(context).setOpenIdLogin(true);
        AccountManager.getInstance(context).setMobileBound(!TextUtils.isEmpty(user.getMobile()));
        EventBus.getDefault().post(new EventMessage(20, user));
        trackLoginEvent();
        dismissProgress();
        handleRedirect();
        finish();
    }

    /**
     * Picks the analytics properties by openIdPlatform, so it depends on loginWithPlatform having
     * set that field before the sign-in or sign-up succeeded.
     */
    private void trackLoginEvent() {
        HashMap<String, String> properties = new HashMap<>();
        switch (this.openIdPlatform) {
            case WECHAT:
                properties.put("", "");
                break;
            case WEIBO:
                properties.put("", "");
                break;
            case QQ:
                properties.put("", "QQ");
                break;
        }
        com.analytics.sdk.agent.AnalyticsTracker.onEvent("", properties);
    }

    /**
     * EventBus finds this handler by its name and calls it on the main thread; id 20 closes this
     * screen even when the login was completed elsewhere.
     */
    public void onEventMainThread(EventMessage message){
        int id= message.getId();
        switch (id){
            case 20:
                finish();
                break;
        }
    }

    // 软键盘消失时，将背景图改成默认
    private void onKeyboardHidden(){
        Log.i(getClass().getSimpleName(), "LoginMaskActivity execute hideSoftwareKeyboard!! ");
        bgImage.setImageLocal(R.drawable.login_mask_bg);
    }

    // 软键盘出现时，改背景图
    private void onKeyboardShown(){
        Log.i(getClass().getSimpleName(), "LoginMaskActivity execute showSoftwareKeyboard!! ");
        bgImage.setImageLocal(R.drawable.login_mask_input_bg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes the application entry, mirroring the registrations
        // made in onCreate.
        EventBus.getDefault().unregister(this);
        if (getApplication() != null) {
            ((MyApplication) getApplication()).removeActivity(LoginMaskActivity.class, this);
        }
    }
}
