/*
 * Shows the user's invitation code, lets them share an app invitation, and links to
 * CreditInviteActivity, where a code is typed in. onCreate builds the views, then opens the
 * loading dialog and requests the code. The Retrofit callback writes the code into inviteCodeView
 * and closes the dialog on success or failure. Sharing runs through the shared ShareHelper. This
 * screen forwards activity results to that helper and resumes it each time the screen returns to
 * the foreground.
 */
package com.cytavel.gifttalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.activity.credit.CreditInviteActivity;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.share.bean.InvitationCode;
import com.evsato.android.module.function.share.bean.AppShare;
import com.cytavel.gifttalk.network.InvitationRequest;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.util.ShareHelper;
import com.evsato.android.component.util.MessageUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * {@link InviteActivity} 邀请好友界面，展示邀请码并分享
 */
public class InviteActivity extends RetrofitBaseActivity
        implements View.OnClickListener, BaseActivity.StatusListener {

    /**
     * Shared helper instance; onActivityResult and onStatusChanged pass activity results and
     * foreground changes on to it.
     */
    private ShareHelper shareHelper = ShareHelper.getInstance();
    private TextView inviteCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_titled);

        getTitleBar().setTitle(R.string.invite_friends);
        // initViews must run before loadData, because the request's success callback writes into
        // inviteCodeView.
        initViews();
        loadData();
    }

    private void initViews() {
        // Registers this screen for foreground changes, which onStatusChanged turns into
        // shareHelper.resume calls.
        setStatusListener(this);

        setLoadingMessage(R.string.dialog_note_loading_data);

        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);

        TextView instructionView = (TextView) findViewById(R.id.tv_instruction_description_one);
        // The instruction text must be at least seven characters long, or the span start below is
        // negative and setSpan throws.
        String instruction = instructionView.getText().toString();
        SpannableString instructionStr = new SpannableString(instruction);
        // highlight the last 7 characters of the instruction
        instructionStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.invite_credit_instruction_text_color)),
                instructionStr.length() - 7, instructionStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        instructionView.setText(instructionStr);

        findViewById(R.id.tv_share_to_friends).setOnClickListener(this);
        findViewById(R.id.tv_type_invite_code).setOnClickListener(this);
    }

    private void loadData() {
        // The loading dialog opened here is closed by both Retrofit callbacks in
        // requestInviteCode, on success and on failure.
        getLoadingDialog().startLoading();
        requestInviteCode();
    }

    private void requestInviteCode() {
        final InvitationRequest request = createService(InvitationRequest.class);
        request.getMyInvitationCode(new retrofit.Callback<ApiObject<InvitationCode>>() {
            @Override
            public void success(ApiObject<InvitationCode> invitationCodeApiObject, Response response) {
                // The code is read from the data field of the response wrapper and shown exactly
                // as returned.
                String inviteCode = invitationCodeApiObject.data.getCode();
                inviteCodeView.setText(inviteCode);

                getLoadingDialog().stopLoading();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Logger.debug("getMyInvitationCode::" + retrofitError.getMessage());
                getLoadingDialog().stopLoading();
                ToastUtil.show(InviteActivity.this, R.string.error_network);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_to_friends:
                shareInvite();
                break;
            case R.id.tv_type_invite_code:
                startActivity(new Intent(getBaseActivity(), CreditInviteActivity.class));
                break;
        }
    }

    private void shareInvite() {
        shareHelper.shareApp(this, new AppShare(this), 1,
                false, "other", new ShareHelper.ShareCallback() {
                    @Override
                    public void onShared(String platform) {
                        // Shares copied to the clipboard show no success message; every other
                        // platform name shows invite_success.
                        if (!"clipboard".equalsIgnoreCase(platform))
                            MessageUtils.show(getBaseActivity(), getString(R.string.invite_success));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(String error) {
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives the anonymous callbacks this activity typed as BaseActivity, since inside them this
     * refers to the callback object.
     */
    private BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground)
            shareHelper.resume();
    }
}
