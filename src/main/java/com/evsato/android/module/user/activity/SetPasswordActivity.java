/*
 * Final step of the phone flows: takes a new password and either creates the account or resets its
 * password, using the phone number and SMS code passed in by RegisterAuthCodeActivity. The "label"
 * extra sets the title and decides which request the complete button sends: 0 signs up, and any
 * other value resets. The text watcher and the checkbox only change the button's look and whether
 * the password is visible, and the real checks run in onClick. After a successful signup the
 * session cookie and user are stored through AccountManager, and any login screens registered with
 * MyApplication are closed.
 */
package com.evsato.android.module.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.sdk.agent.AnalyticsTracker;
import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.application.MyApplication;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.AccountRequest;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * 注册页面<br>
 * 第三步设置密码
 * <p>
 * Activity for the third step, setting a password. Mode 0 signs up, and any other mode resets
 * the password using the phone number and code passed from the previous step.
 */
public class SetPasswordActivity extends TitleBaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private CheckBox showPasswordBox;
    private TextView completeButton;
    /**
     * Number and code from the previous screen; both requests send them unchanged together with
     * the password.
     */
    private String phoneNumber, code;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_set_pwd);

        if (getApplication() != null)
            ((MyApplication) getApplication()).putActivity(SetPasswordActivity.class, this);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        code = getIntent().getStringExtra("code");
        mode = getIntent().getIntExtra("label", 0);

        if (mode == 0) {
            getTitleBar().setTitle(R.string.set_pwd_text);
        } else {
            getTitleBar().setTitle(R.string.reset_pwd_text);
        }

        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(this);

        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the background follows the text; onClick repeats the empty check.
                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    completeButton.setBackgroundResource(R.drawable.login_button_dark_bg);
                } else {
                    completeButton.setBackgroundResource(R.drawable.login_button_bg);
                }
            }
        });
        showPasswordBox = (CheckBox) findViewById(R.id.show_pwd);
        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible and hidden password variations of a text input;
                // TYPE_CLASS_TEXT is combined with each because a variation applies only together
                // with its input class.
                if (isChecked) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                if (!TextUtils.isEmpty(passwordInput.getText())) {
                    // Length is counted after trim, so spaces at either end do not count. For
                    // example, " 12345 " has 7 characters but trims to 5 and is rejected. The
                    // untrimmed text is what the requests send.
                    if (passwordInput.getText().toString().trim().length() < 6) {
                        // 不能小于6位
                        ToastUtil.show(this, R.string.password_length_not_enough);
                    } else {
                        if (mode == 0) {
                            submitSignup();
                        } else {
                            submitPasswordReset();
                        }
                    }
                }
                break;
        }
    }

    private void submitSignup() {
        // Creates the account from the number, password and code; the response carries the user
        // data and the session cookie headers.
        ApiClient.create(this, false, AccountRequest.class).signupRequest(
                phoneNumber,
                passwordInput.getText().toString(),
                code,
                new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object result, Response response) {
                        handleResult((ApiObject) result, response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("signupRequest ======= failure : " + error.getMessage());
                    }

                    public void handleResult(ApiObject<User> userResult, Response response) {
                        ToastUtil.show(getContext(), R.string.register_success);
                        // Records a signup event with the analytics tracker, with no extra
                        // attributes.
                        AnalyticsTracker.trackEvent("用户注册", null);
                        // Each header named Set-Cookie, matched without regard to case, is passed
                        // to saveCookie in the order the headers come.
                        for (Header header : response.getHeaders()) {
                            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                                AccountManager.getInstance(getContext()).saveCookie(header.getValue());
                            }
                        }
                        AccountManager.getInstance(getContext()).saveUser(userResult.getData());
                        // Once the user is saved, the account is marked as no longer a guest.
                        AccountManager.getInstance(getContext()).setGuest(false);

                        // Closes any LoginActivity and LoginMaskActivity registered with
                        // MyApplication, so finishing here does not leave the user on a login
                        // page.
                        if (getApplication() != null) {
                            ((MyApplication) getApplication()).finishActivity(LoginActivity.class);
                            ((MyApplication) getApplication()).finishActivity(LoginMaskActivity.class);
                        }
                        finish();
                    }
                });

    }

    private void submitPasswordReset() {
        // Resets the password for the number using the code checked earlier; on success it only
        // closes, with no toast and no stored session.
        ApiClient.create(this, false, AccountRequest.class).resetPwdRequest(
                phoneNumber,
                passwordInput.getText().toString(),
                code,
                new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object result, Response response) {
                        handleResult((ApiObject) result, response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("signupRequest ======= failure : " + error.getMessage());
                    }

                    public void handleResult(ApiObject apiObject, Response response) {
                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with putActivity in onCreate, removing this instance from MyApplication's records.
        if (getApplication() != null)
            ((MyApplication) getApplication()).removeActivity(SetPasswordActivity.class, this);
    }
}
