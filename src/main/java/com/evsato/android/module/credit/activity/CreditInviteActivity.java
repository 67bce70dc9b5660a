/*
 * Lets the user enter an inviter's code and submit it, or share the app with friends. A
 * TextWatcher enables the commit item in the title bar only while the input is non-empty. A tap on
 * commit that ClickGuard does not treat as a fast click shows a loading dialog and sends the code
 * through InvitationRequest. Success shows a confirmation message and clears the input. On
 * failure, the server's error key is mapped to a Chinese message, with a generic toast as the
 * fallback. The ShareHelper from the last share tap is dismissed when the activity restarts.
 */
package com.evsato.android.module.credit.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.InvitationRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.bean.AppShare;

import retrofit.client.Response;

/**
 *
 * 积分 -> 邀请好友
 */
public class CreditInviteActivity extends TitleBaseActivity implements View.OnClickListener {
    private ShareHelper shareHelper;
    private LoadingDialog loadingDialog;
    private TextView menuRight;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_invite);
        getTitleBar().setTitle(R.string.invite_code);

        loadingDialog = new LoadingDialog(this, R.string.dialog_note_loading_data, 300L, 500L);

        findViewById(R.id.action_share_app).setOnClickListener(this);
        ((TextView) findViewById(R.id.action_share_app)).setText(R.string.invite_share_to_friends);
        // This lookup is in the content layout. fillRightPanel assigns menuRight again from the
        // title bar container, and the watcher reads whichever view the field holds when the text
        // changes.
        menuRight = (TextView) findViewById(R.id.tv_menu_right);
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
                // The watcher checks only that the text is non-empty, so any non-empty text, even
                // whitespace, enables commit.
                menuRight.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This closes the share UI from the last share tap when the user returns, for example from
        // a share target.
        if(shareHelper !=null){
            shareHelper.dismiss();
        }
    }

    @Override
    public void fillRightPanel(LinearLayout titleRightContainer) {
        super.fillRightPanel(titleRightContainer);
       getLayoutInflater().inflate(R.layout.menu_profile, titleRightContainer);
        menuRight = (TextView) titleRightContainer.findViewById(R.id.tv_menu_right);
        menuRight.setTextColor(getResources().getColorStateList(R.color.credit_commit_text_color));
        menuRight.setText(getString(R.string.menu_action_commit));
        // Commit starts disabled and is enabled only once the watcher sees non-empty input.
        menuRight.setEnabled(false);
        menuRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.action_share_app:
                // A new helper is made on each tap, and the field keeps only the latest one, which
                // is the instance onRestart dismisses.
                shareHelper = new ShareHelper();
                shareHelper.share(this, new AppShare(this), 1, false, null);
                break;
            case R.id.tv_menu_right:
                // Rapid repeat taps that ClickGuard reports as fast clicks are ignored, which
                // keeps one code from being sent several times.
                if (!ClickGuard.isFastClick()) {
                    String inviteCode = codeInput.getText().toString();

                    submitCode(inviteCode);
                }
                break;
        }
    }

    private void submitCode(String inviteCode) {
        // The dialog is shown before the request starts and is hidden in both the success and the
        // failure path.
        loadingDialog.showLoading();
        requestInvite(inviteCode);
    }
    private void requestInvite(String inviteCode){
        ApiClient.create(this, InvitationRequest.class).setMyInviter(inviteCode, new ApiCallback(this) {
            @Override
            public void onSuccess(Object o, Response response) {
                handleSuccess((ApiObject) o, response);
            }

            @Override
            public void onFailure(ApiError error) {
                loadingDialog.hideLoading();

                String errorTips;
                // The server's message is read only from a 400 response that has a body. Every
                // other failure, or a null message, gives an empty key, which ends in the generic
                // toast.
                if (error.getBody() != null && error.getStatusCode() == 400) {
                    ApiObject errorBody = (ApiObject) error.getBody();
                    errorTips = errorBody.getMessage() != null ? errorBody.getMessage() : "";
                } else {
                    errorTips = "";
                }

                showInviteError(errorTips);
            }

            public void handleSuccess(ApiObject apiObject, Response response) {
                loadingDialog.hideLoading();
                // The success text means "invitation successful".
                MessageUtils.showMessage(CreditInviteActivity.this, "邀请成功");
                // Clearing the input fires the watcher, which disables commit again until a new
                // code is typed.
                codeInput.setText("");
            }
        });
    }
    private void showInviteError(String errorTips) {
        String message = "";

        // errorTips is never null here because onFailure substitutes an empty key, so the string
        // switch cannot throw. For example, "already_invited" gives the "already invited" message,
        // and an unknown key leaves message empty.
        switch (errorTips) {
            case "already_invited":
                message = "已经被邀请了";
                break;
            case "invite_time_expired":
                message = "超过了新用户的邀请时间";
                break;
            case "invitation_code_invalid":
                message = "邀请码无效";
                break;
            case "cannot_invide_self":
                message = "不能邀请自己";
                break;
        }

        // Known keys show their mapped text. Any other key gets a toast that means "invitation
        // failed, please try again later".
        if (!TextUtils.isEmpty(message)) {
            MessageUtils.showMessage(this, message);
        } else {
            ToastUtil.show(this, "邀请失败请稍后再试");
        }
    }
}
