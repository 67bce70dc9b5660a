/*
 * Handles the second step: sends an SMS code to the number passed in, runs a resend countdown, and
 * submits the typed code with a request chosen by the "label" mode. initViews reads the extras,
 * fills the tip text, and calls sendAuthCode and tickCountdown at once, so a code is requested
 * each time the screen opens. Sending is two chained requests: tokenRequest returns an Account
 * token, which is encoded and sent with the number in sendCodeRequest. The static countdownSeconds
 * is also read by RegisterActivity to disable its own button. A successful submit either marks the
 * phone as bound and posts EventMessage(1), or opens SetPasswordActivity and finishes
 * RegisterActivity.
 */
package com.evsato.android.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.common.EventMessage;
import com.evsato.android.common.AccountManager;
import com.evsato.android.application.MyApplication;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.Account;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.AccountRequest;

import de.greenrobot.event.EventBus;
import retrofit.client.Response;

/**
 * 注册页面<br>
 * 第二步输入验证码
 * <p>
 * Activity for the second step: sends the SMS code and verifies it. "label" keeps the same
 * mode values as RegisterActivity: 2 bind, 3 change, anything else verify and go on to set a
 * password.
 */
public class RegisterAuthCodeActivity extends TitleBaseActivity implements TextWatcher, View.OnClickListener {

    private TextView tipText;
    private TextView resendButton;
    private EditText authCodeInput;
    private TextView nextButton;

    /**
     * Static and bound to the looper of the thread where the class is initialised. Ticks posted
     * here are never removed, so they keep running after this activity finishes and the shared
     * counter keeps going down.
     */
    private static Handler handler = new Handler(Looper.myLooper());
    private String phoneNumber;
    /**
     * Resend label from the layout, used as a format string with the remaining seconds as its
     * argument.
     */
    private String resendTextFormat;
    private int mode;
    /**
     * Shared countdown state: 60 means idle and a code may be sent, and any value from 59 down to
     * 0 means a countdown is running. RegisterActivity reads this value too.
     */
    public static int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_auth_code);

        if (getApplication() != null)
            ((MyApplication) getApplication()).putActivity(RegisterAuthCodeActivity.class, this);

        mode = getIntent().getIntExtra("label", 0);

        initViews();
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_tip);
        resendButton = (TextView) findViewById(R.id.tv_reset_code);
        authCodeInput = (EditText) findViewById(R.id.et_auth_code);
        nextButton = (TextView) findViewById(R.id.next);

        // Read before any setText call, so the format string is kept once the countdown text
        // replaces the label.
        resendTextFormat = resendButton.getText().toString();

        phoneNumber = getIntent().getStringExtra("phoneNumber");

        // The layout's tip text is used as a format string that takes the phone number; this step
        // is skipped when no number was passed.
        if (!TextUtils.isEmpty(phoneNumber)) {
            tipText.setText(String.format(tipText.getText().toString(), phoneNumber));
        }

        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        authCodeInput.addTextChangedListener(this);

        // Requesting the code and starting the countdown here means every new instance of this
        // screen sends a code without a tap.
        sendAuthCode();
        tickCountdown();
    }

    private void tickCountdown() {
        // Decrements first, then shows the value. Starting from 60, the first label shows 59, and
        // after 59 more ticks it shows 0. The tick one second later resets the counter to 60 and
        // restores the get-code text.
        if (countdownSeconds > 0) {
            --countdownSeconds;
            resendButton.setText(
                    String.format(resendTextFormat, countdownSeconds));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tickCountdown();
                }
            }, 1000);
        } else {
            // Setting the counter back to 60 marks it idle. That lets the resend branch in onClick
            // run again, and it is the value RegisterActivity compares against.
            countdownSeconds = 60;
            resendButton.setText(R.string.auth_code_get_text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_code:
                // Resend works only while idle at 60; taps during a countdown do nothing.
                if (countdownSeconds == 60) {
                    sendAuthCode();
                    tickCountdown();
                }
                break;
            case R.id.next:
                // An empty code does nothing; otherwise the request is chosen by mode.
                if (!TextUtils.isEmpty(authCodeInput.getText())) {
                    // Mode 3 changes the account's number. On success the phone is marked as
                    // bound, subscribers on the default EventBus receive EventMessage(1), and this
                    // screen closes.
                    if(mode==3){
                        ApiClient.create(this, false, AccountRequest.class).changeMobileRequest(
                                phoneNumber,
                                authCodeInput.getText().toString(),
                                new ApiCallback(this) {
                                    @Override
                                    public void onSuccess(Object result, Response response) {
                                        handleResult((ApiObject) result, response);
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        // A failed change is only logged, with no toast.
                                        Logger.log(error.getMessage());
                                    }

                                    public void handleResult(ApiObject apiObject, Response response) {
                                        AccountManager.getInstance(getContext()).setPhoneBound(true);
                                        ToastUtil.show(getContext(), R.string.change_mobile_success);
                                        EventBus.getDefault().post(new EventMessage(1));
                                        finish();
                                    }
                                });
                    } else if (mode == 2) {
                        // 绑定手机号
                        ApiClient.create(this, false, AccountRequest.class).bindMobileRequest(
                                phoneNumber,
                                authCodeInput.getText().toString(),
                                new ApiCallback(this) {
                                    @Override
                                    public void onSuccess(Object result, Response response) {
                                        handleResult((ApiObject) result, response);
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        // Any failure to bind is shown as a wrong-code toast,
                                        // whatever its cause.
                                        ToastUtil.show(getContext(), R.string.auth_code_error);
                                    }

                                    public void handleResult(ApiObject apiObject, Response response) {
                                        ToastUtil.show(getContext(), R.string.bind_mobile_success);
                                        AccountManager.getInstance(getContext()).setPhoneBound(true);
                                        EventBus.getDefault().post(new EventMessage(1));
                                        finish();
                                    }
                                });
                    } else {
                        // Every other mode, including 0 and 1, only checks the code here. The same
                        // number and code are passed on so SetPasswordActivity can send them again
                        // together with the password.
                        ApiClient.create(this, false, AccountRequest.class).verifyCodeRequest(
                                phoneNumber,
                                authCodeInput.getText().toString(),
                                new ApiCallback(this) {
                                    @Override
                                    public void onSuccess(Object result, Response response) {
                                        handleResult((ApiObject) result, response);
                                    }

                                    @Override
                                    public void onFailure(ApiError error) {
                                        ToastUtil.show(getContext(), R.string.auth_code_error);
                                    }

                                    public void handleResult(ApiObject apiObject, Response response) {
                                        Intent intent = new Intent(getContext(), SetPasswordActivity.class);
                                        intent.putExtra("phoneNumber", phoneNumber);
                                        intent.putExtra("code", authCodeInput.getText().toString());
                                        // Forwards the original "label" so SetPasswordActivity can
                                        // choose between signup for 0 and reset for any other
                                        // value.
                                        intent.putExtra("label",getIntent().getIntExtra("label",0));
                                        startActivity(intent);

                                        // Also closes the first step, which registered itself with
                                        // MyApplication, so going back from the password screen
                                        // does not return to number entry.
                                        if (getApplication() != null) {
                                            ((MyApplication) getApplication()).finishActivity(RegisterActivity.class);
                                        }
                                        finish();
                                    }
                                });
                    }
                }
                break;
        }
    }

    private void sendAuthCode() {
        // First half of sending: fetch a token for this number.
        ApiClient.create(this, false, AccountRequest.class).tokenRequest(
                phoneNumber,
                new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object result, Response response) {
                        handleResult((ApiObject) result, response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        Logger.log("tokenRequest ======= failure : " + error.getMessage());
                    }

                    // The second request runs only when a non-null response arrives. The token is
                    // passed through NumberFormatter.encodeToken before sendCodeRequest.
                    public void handleResult(ApiObject<Account> accountResult, Response response) {
                        if (accountResult != null) {
                            ApiClient.create(getContext(), false, AccountRequest.class).sendCodeRequest(
                                    phoneNumber,
                                    NumberFormatter.encodeToken(accountResult.getData().getToken()),
                                    new ApiCallback(getContext()) {
                                        @Override
                                        public void onSuccess(Object result, Response response) {
                                            handleResult((ApiObject) result, response);
                                        }

                                        // Send failures are ignored while the countdown keeps
                                        // running, so a retry has to wait until it returns to 60.
                                        @Override
                                        public void onFailure(ApiError error) {
                                        }

                                        public void handleResult(ApiObject apiObject, Response response) {
                                            // Tells the user which number the code went to, using
                                            // the auth_code_tip format.
                                            ToastUtil.show(getContext(),
                                                    getString(R.string.auth_code_tip,
                                                            phoneNumber));
                                        }
                                    });
                        }
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the look of the button changes here; onClick checks again for an empty code before
        // sending.
        if (!TextUtils.isEmpty(authCodeInput.getText())) {
            nextButton.setBackgroundResource(R.drawable.login_button_bg);
        } else {
            nextButton.setBackgroundResource(R.drawable.login_button_dark_bg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with putActivity in onCreate, removing this instance from MyApplication's records.
        if (getApplication() != null)
            ((MyApplication) getApplication()).removeActivity(RegisterAuthCodeActivity.class, this);
    }
}
