/*
 * Signs a user in with phone number and password. Input is checked locally before signinRequest is
 * sent behind a ProgressDialog. On success, every Set-Cookie response header goes to
 * AccountManager, the user and login flags are stored, and an EventBus message announces the
 * login. Any redirect in the launching URI is then followed, the activity finishes and an
 * analytics event is recorded. The forgot-password link and the title-bar Register button both
 * open RegisterActivity, told apart by the label extra. The activity registers itself with
 * MyApplication in onCreate and removes itself in onDestroy.
 */
package com.evsato.android.module.user.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.sdk.agent.AnalyticsTracker;
import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.MyApplication;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.AccountRequest;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.client.Header;
import retrofit.client.Response;

public class LoginActivity extends TitleBaseActivity implements TextWatcher, View.OnClickListener {

    public static final String TAG = LoginActivity.class.getSimpleName();

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPwdButton;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getTitleBar().setTitle(R.string.login);
        initViews();

        // The same class key and instance are removed in onDestroy, so the two calls must stay
        // paired.
        if (getApplication() != null) {
            ((MyApplication) getApplication()).putActivity(LoginActivity.class, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (getApplication() != null) {
            ((MyApplication) getApplication()).removeActivity(LoginActivity.class, this);
        }
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        passwordInput = (EditText) findViewById(R.id.et_password);
        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        loginButton = (TextView) findViewById(R.id.login_btn);
        forgetPwdButton = (TextView) findViewById(R.id.tv_forget_pwd);
        loginButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Returns before dispatching whenever ClickGuard.isClickedWithin(500L) returns true. This
        // applies to all three clickable views.
        if (ClickGuard.isClickedWithin(500L)) return;

        switch (view.getId()) {
            case R.id.login_btn:
                // Emptiness is checked on the raw text, then the trimmed values are validated. If
                // either field is empty, the tap does nothing and shows no message.
                if (!TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
                    String phone = phoneInput.getText().toString().trim();
                    String pwd = passwordInput.getText().toString().trim();

                    if (!NumberFormatter.isPhoneNumber(phone)) {
                        ToastUtil.show(this, R.string.phone_number_invalid);
                        return;
                    }
                    // Length is counted after trimming. A password typed as two spaces plus 12345
                    // trims to 5 characters and is rejected.
                    if (pwd.length() < 6) {
                        ToastUtil.show(this, R.string.password_length_not_enough);
                        return;
                    }
                    login(phone, pwd);
                }
                break;
            case R.id.tv_forget_pwd:
                Intent forgetPwdIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The forgot-password link sends label 1 and Register sends label 0. Both use
                // request code 100.
                forgetPwdIntent.putExtra("label", 1);
                startActivityForResult(forgetPwdIntent, 100);
                break;

            case R.id.text_bar:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("label", 0);
                startActivityForResult(intent, 100);
                break;
        }
    }

    private Activity getActivity() {
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // One watcher serves both fields, so the button style is recomputed on every edit to
        // either. Only the background differs between the filled and incomplete states; the text
        // colour is the same in both.
        if (!TextUtils.isEmpty(passwordInput.getText()) && !TextUtils.isEmpty(phoneInput.getText())) {
            loginButton.setBackgroundResource(R.drawable.login_button_bg);
            loginButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
        } else {
            loginButton.setBackgroundResource(R.drawable.login_button_dark_bg);
            loginButton.setTextColor(getResources().getColor(R.color.main_btn_text_color));
        }
    }

    // 登录请求
    private void login(String phone, String pwd) {
        showProgressDialog();
        ApiClient.create(this, AccountRequest.class).signinRequest(phone, pwd, new ApiCallback(this) {
            @Override
            public void onSuccess(Object object, Response response) {
                handleSigninSuccess((ApiObject<User>) object, response);
            }

            public void handleSigninSuccess(ApiObject<User> result, Response response) {
                // Header names are compared case-insensitively. Each matching header value is
                // passed to setCookie in response order.
                for (Header header : response.getHeaders()) {
                    if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                        AccountManager.getInstance(LoginActivity.this.getActivity()).setCookie(header.getValue());
                    }
                }
                // onLoginSuccess already dismisses the dialog, so this later call finds it hidden
                // and does nothing.
                onLoginSuccess(result.getData());
                dismissProgressDialog();
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("signinRequest ======== failure : " + error.getDescription());
                // ErrorHandler decides how the error is presented. The dialog is closed afterwards
                // and the user stays on this page.
                ErrorHandler.getInstance(LoginActivity.this.getActivity()).handle(error);
                dismissProgressDialog();
            }
        });
    }

    // 登录成功
    private void onLoginSuccess(User user) {
        ToastUtil.show(this, R.string.login_success);
        // The user and both flags are written before the EventBus post with code 20, so
        // subscribers reading AccountManager see the logged-in state.
        AccountManager.getInstance(this).setUser(user);
        AccountManager.getInstance(this).setGuest(false);
        AccountManager.getInstance(this).setLoggedIn(true);
        dismissProgressDialog();
        EventBus.getDefault().post(new EventMessage(20, user));

        handleRedirect();
        finish();

        // The analytics event is sent after finish is requested. finish only schedules the close,
        // so this code still runs.
        HashMap<String, String> map = new HashMap<>();
        map.put("登录类型", "手机号");
        AnalyticsTracker.onEvent("用户登录", map);

    }

    private void handleRedirect() {
        // Only a login launched with a data URI has one here. A plain Intent start returns early
        // with no redirect.
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        String redirectUrl = uri.getQueryParameter("redirect_url");
        if (!TextUtils.isEmpty(redirectUrl)) {
            Uri redirectUri = Uri.parse(redirectUrl);
            String type = redirectUri.getQueryParameter("type");
            // A redirect whose own type parameter equals RouterTable.PAGE_LOGIN_MASK is not
            // routed. A redirect with no type parameter is routed.
            if (type == null || !type.equals(RouterTable.PAGE_LOGIN_MASK))
            {
                Router.route(this, Uri.parse(redirectUrl));
            }
        }

    }

    private void showProgressDialog() {
        // The dialog is built once and reused. The isShowing check prevents a second show while it
        // is already up.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
            progressDialog.setProgress(0);
            progressDialog.setMessage(getString(R.string.dialog_note_signing_in));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callers may call
        // it more than once.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void fillRightPanel(LinearLayout panel) {
        // Puts a Register text button in the title bar. Its id, text_bar, is handled in onClick to
        // open RegisterActivity with label 0.
        View view = View.inflate(this, R.layout.menu_right_text_title, panel);
        TextView textView = (TextView) view.findViewById(R.id.text_bar);
        textView.setText(R.string.register);
        textView.setOnClickListener(this);
    }
}
