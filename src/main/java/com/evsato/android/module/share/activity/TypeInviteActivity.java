/*
 * Lets the user type an invitation code and submit it to set who invited them. The title-bar
 * commit button starts disabled, and a text watcher enables it only while the input is non-empty.
 * Tapping it shows a loading dialog and calls setMyInviter with the raw text. Success shows a
 * message and clears the input, which through the watcher disables the button again. Failure turns
 * a 400 response's message into one of four known texts, or shows a generic toast for anything
 * else.
 */
package com.evsato.android.module.share.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.InvitationRequest;

import retrofit.client.Response;

public class TypeInviteActivity extends TitleBaseActivity implements View.OnClickListener {

    private LoadingDialog loadingDialog = new LoadingDialog(this, R.string.dialog_note_loading_data, 100L, 500L);

    private TextView commitButton;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_invite);
        getTitleBar().setTitle(R.string.invite_code);

        findViewById(R.id.action_share_app).setOnClickListener(this);
        // commitButton is assigned again in fillRightPanel from the inflated menu. The watcher and
        // onClick use whichever instance the field holds when they run.
        commitButton = (TextView) findViewById(R.id.tv_menu_right);
        codeInput = (EditText) findViewById(R.id.et_code_type_in);
        codeInput.setHint(R.string.tip_type_in_code);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables submission, including whitespace only, because this
                // check does not trim.
                commitButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    @Override
    public void fillRightPanel(LinearLayout panel) {
        super.fillRightPanel(panel);
        getLayoutInflater().inflate(R.layout.menu_profile, panel);
        commitButton = (TextView) panel.findViewById(R.id.tv_menu_right);
        // A colour state list is used so the text colour follows the enabled state set below and
        // by the watcher.
        commitButton.setTextColor(getResources().getColorStateList(R.color.credit_commit_text_color));
        commitButton.setText(getString(R.string.menu_action_commit));
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.action_share_app:
                // Tapping this view only closes the page.
                finish();
                break;

            // 完成
            case R.id.tv_menu_right:
                if (ClickGuard.isFastClick()) return;
                // The code is sent untrimmed, exactly as typed.
                String code = codeInput.getText().toString();
                submitInviteCode(code);

                break;
        }
    }

    // 提交邀请码
    private void submitInviteCode(String code) {
        loadingDialog.show();
        requestSetInviter(code);
    }

    // 请求设定邀请人
    private void requestSetInviter(String code) {
        ApiClient.createService(this, false, InvitationRequest.class).setMyInviter(code, new ApiCallback(this) {
            public void onSuccess(Object object, Response response) {
                onInviteSuccess((ApiObject) object, response);
            }

            @Override
            public void onFailure(ApiError error) {
                loadingDialog.dismiss();
                // Starts as an empty string rather than null, so the String switch in
                // showInviteError never receives null, which would throw.
                String errorCode = "";
                // Only a 400 response is read for a server message. Any other status leaves the
                // code empty, which falls through to the generic failure toast.
                if (400 == error.getStatusCode()) {
                    ApiObject apiObject = (ApiObject) error.getBody();
                    errorCode = apiObject != null && apiObject.getMessage() != null ? apiObject.getMessage() : "";
                }
                showInviteError(errorCode);
            }

            public void onInviteSuccess(ApiObject data, Response response) {
                loadingDialog.dismiss();
                MessageUtils.show(TypeInviteActivity.this, "邀请成功");
                // Clearing the field fires afterTextChanged, which disables the commit button
                // until a new code is typed.
                codeInput.setText("");
            }
        });
    }

    private void showInviteError(String errorCode) {
        String message = "";
        // Maps the server's message codes to user-facing text. The case labels must match the
        // server's strings exactly.
        switch (errorCode) {
            case "cannot_invide_self":
                message = "不能邀请自己";
                break;
            case "already_invited":
                message = "已经被邀请了";
                break;
            case "invite_time_expired":
                message = "超过了新用户的邀请时间";
                break;
            case "invitation_code_invalid":
                message = "邀请码无效";
                break;
        }
        // An empty or unrecognised code leaves message empty, so the generic failure toast is
        // shown instead.
        if (!TextUtils.isEmpty(message)) {
            MessageUtils.show(this, message);
        } else {
            Toast.makeText(this, "邀请失败请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
