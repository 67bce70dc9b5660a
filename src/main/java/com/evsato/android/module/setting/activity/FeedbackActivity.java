/*
 * Collects a feedback message and a contact from the user and posts them to the server along with
 * device details. A send item added to the title bar's right panel triggers onClick, which checks
 * both fields, shows the loading dialog and calls sendFeedback. Each server reply dismisses the
 * dialog, shows a toast and closes the page. The dialog is shared between these callbacks and
 * onPause, which cancels it when the page leaves the foreground.
 */
package com.evsato.android.module.setting.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.MobileClientInfo;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.FeedBackRequest;

import java.util.HashMap;

import retrofit.client.Response;

public class FeedbackActivity extends TitleBaseActivity implements View.OnClickListener {

    /**
     * Shown only after both fields pass validation, and dismissed or cancelled by the request
     * callbacks or by onPause.
     */
    private LoadingDialog deliveringDialog = new LoadingDialog(this, R.string.dialog_note_delivering_feedback, 300L, 500L);
    private EditText contactInput;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        getTitleBar().setTitle(R.string.page_title_feedback);

        contentInput = (EditText) findViewById(R.id.feedback_content);
        contactInput = (EditText) findViewById(R.id.feedback_contact);
    }

    @Override
    public void fillRightPanel(LinearLayout rightPanel) {
        super.fillRightPanel(rightPanel);
        // With rightPanel as the root, the inflated item is attached to it and the panel itself is
        // returned, so the lookup below searches the whole panel.
        View itemRoot = LayoutInflater.from(this).inflate(R.layout.menu_right_text_title, rightPanel);

        TextView sendButton = (TextView) itemRoot.findViewById(R.id.text_bar);
        // The button takes the title bar's single-right id. onClick does not check ids, so every
        // click it receives is treated as send.
        sendButton.setId(R.id.title_bar_single_right);
        sendButton.setText(R.string.menu_action_send);
        sendButton.setOnClickListener(this);

    }

    /**
     * Builds a width x height string from the current display metrics, truncated to ints. A 1080
     * by 1920 portrait screen gives "1080x1920", and in landscape the two numbers swap.
     */
    public static String getScreenResolution(Context context) {
        float height;
        float width;
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        return String.valueOf((int) width) + "x" + String.valueOf((int) height);
    }

    /**
     * handle clicks on the title bar buttons.
     */
    @Override
    public void onClick(View view) {
        // Clicks that ClickGuard reports as too fast are dropped here.
        if (!ClickGuard.isFastClick()) {
            switch (view.getId()) {
                default:
                    // Content is checked before contact, so with both fields empty only the
                    // content error is shown and the keyboard opens on the content field.
                    if (contentInput.getText().length() > 0) {
                        if (contactInput.getText().length() > 0) {
                            deliveringDialog.show();
                            sendFeedback();
                        } else {
                            ToastUtil.show(this, getString(R.string.error_empty_feedback_contact_rejected));
                            KeyboardUtil.showKeyboard(contactInput);
                        }
                    } else {
                        ToastUtil.show(this, getString(R.string.error_empty_feedback_content_rejected));
                        Toast.makeText(this, getString(R.string.error_empty_feedback_content_rejected), Toast.LENGTH_SHORT)
                                .show();
                        KeyboardUtil.showKeyboard(contentInput);
                    }
                    break;
            }
        }
    }

    /**
     * Builds and sends the feedback request. All values except contact are always sent.
     */
    private void sendFeedback() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device", Build.MODEL);
        params.put("content", contentInput.getText().toString());
        params.put("os", Build.VERSION.RELEASE);
        params.put("resolution", getScreenResolution(this));
        params.put("version", MobileClientInfo.getAppVersionWithCode(this));

        // The contact is trimmed here, so a contact made only of spaces passes the click check but
        // is left out of the request.
        String contact = contactInput.getText().toString().trim();
        if (contact.length() > 0) {
            params.put("contact", contact);
        }
        ApiClient.create(this, false, FeedBackRequest.class).sendFeedBack(params, new ApiCallback(this) {
            @Override
            public void onSuccess(Object o, Response response) {
                handleSuccess((ApiObject) o, response);
            }

            @Override
            public void onFailure(ApiError error) {
                // On failure the page still closes, so the typed text is not kept.
                deliveringDialog.dismiss();
                ToastUtil.show(getContext(), getString(R.string.error_general_network_failure));
                finish();
            }

            public void handleSuccess(ApiObject apiObject, Response response) {
                {
                    deliveringDialog.dismiss();
                    ToastUtil.show(getContext(), getString(R.string.toast_feedback_success));
                    finish();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        deliveringDialog.cancel();
    }

}
