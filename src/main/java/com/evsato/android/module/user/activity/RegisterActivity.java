/*
 * Collects a phone number as the first step of the phone flows and asks the server whether the
 * number already has an account before moving on. The "label" mode from the launching intent sets
 * the title and decides what happens next. The click handler checks the input and calls
 * checkMobileRequest. handleResult then opens RegisterAuthCodeActivity, shows a dialog or shows a
 * toast, based on the mode and whether the number exists. This screen reads the static
 * RegisterAuthCodeActivity.countdownSeconds that the next screen counts down: while the counter is
 * below 60 the button shows the seconds left and ignores taps, and inCountdown carries that state
 * into the text watcher.
 */
package com.evsato.android.module.user.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.MyApplication;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.Account;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.AccountRequest;

import retrofit.client.Response;

/**
 * 注册页面
 * 第一步输入手机号码
 * <p>
 * Activity for the first step of registration, entering a phone number. Intent extra "label"
 * picks the flow: 0 register, 1 forgot password, 2 bind phone, anything else change phone.
 */
public class RegisterActivity extends TitleBaseActivity implements TextWatcher, View.OnClickListener {

    private EditText phoneInput;
    /**
     * The button's label from the layout, read once in onCreate, so the countdown can put the
     * seconds in front of it after setText has replaced the text on screen.
     */
    private String buttonText;
    /**
     * True while a code countdown is running; it blocks clicks in onClick and keeps the button
     * dark in afterTextChanged.
     */
    private boolean inCountdown;
    private TextView registButton;
    /**
     * Flow selector taken from the "label" extra, 0 when absent; it is passed on unchanged to the
     * code screen.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        // Registers this instance with MyApplication so RegisterAuthCodeActivity can later close
        // it through finishActivity; onDestroy removes it again.
        if (getApplication() != null)
            ((MyApplication) getApplication()).putActivity(RegisterActivity.class, this);

        mode = getIntent().getIntExtra("label", 0);

        if (mode == 0) {
            getTitleBar().setTitle(R.string.register);
        } else if (mode == 1) {
            getTitleBar().setTitle(R.string.forget_password);
        } else if (mode == 2) {
            getTitleBar().setTitle(R.string.bind_phone);
        } else {
            getTitleBar().setTitle(R.string.change_phone);
        }

        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        registButton = (TextView) findViewById(R.id.regist);

        // Read in onCreate, which runs before onResume, so the plain label is stored before any
        // countdown text replaces it.
        buttonText = registButton.getText().toString();

        registButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The counter is 60 when idle and is reset to 60 when a countdown ends, so a smaller value
        // means a code was sent recently. For example, coming back from the code screen after 15
        // seconds reads 45, and the button shows "(45) " followed by its label.
        if (RegisterAuthCodeActivity.countdownSeconds < 60) {
            inCountdown = true;
            registButton.setBackgroundResource(R.drawable.login_button_dark_bg);

            updateCountdownButton();
        }
    }

    private void updateCountdownButton() {
        // Does not count by itself: RegisterAuthCodeActivity decrements the shared counter, and
        // this method copies it to the button once per second while it is above 0.
        if (RegisterAuthCodeActivity.countdownSeconds > 0) {
            registButton.setText(
                    "(" + RegisterAuthCodeActivity.countdownSeconds + ") " + buttonText);
            // Posts itself back onto the button view every second; the loop stops once the counter
            // is no longer above 0.
            registButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdownButton();
                }
            }, 1000);
        }

        // At 0 the button returns to the get-code text and the light background, and inCountdown
        // clears so taps work again.
        if (RegisterAuthCodeActivity.countdownSeconds == 0) {
            registButton.setText(R.string.register_get_code);
            registButton.setBackgroundResource(R.drawable.login_button_bg);
            inCountdown = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist:
                // 进入随机验证码界面
                if (inCountdown) return;
                // Rapid repeat taps return early, as decided by ClickGuard.isFastClick, so one tap
                // leads to one check request.
                if (ClickGuard.isFastClick())
                    return;

                String phone = phoneInput.getText().toString();
                // An empty field is ignored silently; only a non-empty number that fails
                // isPhoneNumber shows the phone_error toast.
                if (TextUtils.isEmpty(phone)) return;

                if (!NumberFormatter.isPhoneNumber(phone)) {
                    ToastUtil.show(this, R.string.phone_error);
                    return;
                }

                // Asks the server whether the number is registered; the reply arrives later in
                // handleResult.
                ApiClient.create(this, false, AccountRequest.class).checkMobileRequest(phone, new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object result, Response response) {
                        handleResult((ApiObject) result, response);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Failures are only logged, so the user stays on this screen with no
                        // message.
                        Logger.log("checkMobileRequest  ====== failure : " + error.getMessage());
                    }

                    // If the number exists, mode 0 offers to log in, mode 1 goes on to the code
                    // screen, and any other mode shows phone_used. If the number is new, mode 1
                    // offers to register instead, and every other mode goes on to the code screen.
                    public void handleResult(ApiObject<Account> accountResult, Response response) {
                        if (accountResult != null) {
                            if (accountResult.getData().isExist()) {
                                if (mode == 0) {
                                    showRegisteredDialog();
                                } else if (mode == 1) {
                                    openAuthCode(mode);
                                } else {
                                    ToastUtil.show(getContext(), R.string.phone_used);
                                }
                            } else {
                                if (mode == 0) {
                                    openAuthCode(mode);
                                } else if (mode == 1) {
                                    showUnregisteredDialog();
                                } else {
                                    openAuthCode(mode);
                                }
                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * Starts the code screen with the typed number and the given mode. It then darkens this button
     * and starts mirroring the countdown, so coming back here cannot request another code until
     * the counter runs out.
     */
    private void openAuthCode(int mode) {
        Intent intent = new Intent(RegisterActivity.this, RegisterAuthCodeActivity.class);
        intent.putExtra("phoneNumber", phoneInput.getText().toString());
        intent.putExtra("label", mode);
        startActivity(intent);

        registButton.setBackgroundResource(R.drawable.login_button_dark_bg);
        inCountdown = true;

        updateCountdownButton();
    }

    /**
     * Shown in forgot-password mode for a number with no account. Confirming finishes this screen
     * and starts the code screen with mode 0, so the later steps sign up instead of resetting a
     * password; cancelling only closes the dialog.
     */
    private void showUnregisteredDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_number_registered_dialog_title)
                .setMessage(R.string.phone_number_unregistered_dialog_message)
                .setPositiveButton(R.string.phone_number_unregistered_dialog_do_register,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RegisterActivity.this.finish();
                                openAuthCode(0);
                            }
                        })
                .setNegativeButton(R.string.phone_number_registered_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create()
                .show();
    }

    /**
     * 弹出手机号已经注册的提示,<br>
     * 用户可以选择直接用此手机号登录,<br>
     * 也可以选择更换手机号重新注册
     */
    private void showRegisteredDialog() {
        // Choosing login sets result code 100 and puts the typed number in "phoneNumber" for the
        // activity that started this one, then closes this screen. Cancel leaves the user here to
        // enter another number.
        new AlertDialog.Builder(this)
                .setTitle(R.string.phone_number_registered_dialog_title)
                .setMessage(R.string.phone_number_registered_dialog_message)
                .setPositiveButton(R.string.phone_number_registered_dialog_do_login,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("phoneNumber", phoneInput.getText().toString());
                                setResult(100, returnIntent);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.phone_number_registered_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with putActivity in onCreate, removing this instance from MyApplication's records.
        if (getApplication() != null)
            ((MyApplication) getApplication()).removeActivity(RegisterActivity.class, this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Dark background when the field is empty or a countdown runs, light otherwise; typing
        // during a countdown cannot make the button look active.
        if (TextUtils.isEmpty(phoneInput.getText()) || inCountdown) {
            registButton.setBackgroundResource(R.drawable.login_button_dark_bg);
        } else {
            registButton.setBackgroundResource(R.drawable.login_button_bg);
        }
    }
}
