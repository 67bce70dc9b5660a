/*
 * Shows the user's own invitation code and lets them share an invitation or open the page for
 * entering someone else's code. onCreate builds the views, then loadData shows the loading dialog
 * and starts the code request. The dialog is dismissed in one of two places: in showInvitationCode
 * once the code is in the TextView, or in the failure callback before the error goes to
 * ErrorHandler. Sharing goes through a single ShareHelper instance, which onRestart resets each
 * time the activity comes back from being stopped.
 */
package com.evsato.android.module.share.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.InvitationRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.AppShare;
import com.evsato.android.module.function.share.bean.InvitationCode;

import retrofit.client.Response;

public class InviteActivity extends TitleBaseActivity implements View.OnClickListener {

    /**
     * Kept for the activity's lifetime so that onRestart resets the same helper that
     * shareInvitation used.
     */
    private ShareHelper shareHelper = new ShareHelper();
    private LoadingDialog loadingDialog = new LoadingDialog(this, R.string.dialog_note_loading_data, 100L, 500L);

    private TextView inviteCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        getTitleBar().setTitle(R.string.invite_friends);
        initViews();
        loadData();
    }

    private void initViews() {
        inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);

        // 说明文字的最后 7 个字符着色
        TextView creditDescriptionView = (TextView) findViewById(R.id.tv_instruction_description_one);
        String creditDescriptionText = creditDescriptionView.getText().toString();
        SpannableString ss = new SpannableString(creditDescriptionText);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.invite_credit_instruction_text_color));
        // The span covers the last seven characters, so the layout text must be at least seven
        // characters long or setSpan throws. For a 20-character string it colours indices 13 to
        // 19. INCLUSIVE_EXCLUSIVE extends the colour to text inserted at the span's start but not
        // at its end.
        ss.setSpan(span, ss.length() - 7, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        creditDescriptionView.setText(ss);

        findViewById(R.id.tv_share_to_friends).setOnClickListener(this);
        findViewById(R.id.tv_type_invite_code).setOnClickListener(this);
    }

    private void loadData() {
        loadingDialog.show();
        requestInvitationCode();
    }

    // 获取邀请码
    private void requestInvitationCode() {
        // The response body is cast to ApiObject<InvitationCode> in onSuccess. Whichever callback
        // runs dismisses the dialog that loadData showed.
        ApiClient.createService(this, false, InvitationRequest.class).getMyInvitationCode(new ApiCallback(getActivity()) {
            public void onSuccess(Object object, Response response) {
                showInvitationCode((ApiObject<InvitationCode>) object, response);
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("getMyInvitationCode::" + error.getDescription());
                loadingDialog.dismiss();
                ErrorHandler.getInstance(InviteActivity.this).handle(error);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share_to_friends:
                shareInvitation();
                break;

            case R.id.tv_type_invite_code:
                Router.page(this, RouterTable.PAGE_TYPE_INVITE);
                break;
        }
    }

    private void shareInvitation() {
        shareHelper.share(this, new AppShare(this), 1, false, new ShareCallback() {
            @Override
            public void onShareResult(String type) {
                // A success message is shown for every reported share type except CLIPBOARD, so
                // copying stays silent.
                if (!"CLIPBOARD".equals(type)) {
                    MessageUtils.show(getActivity(), getString(R.string.invite_success));
                }
            }
        });
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (shareHelper != null) {
            shareHelper.reset();
        }
    }

    private BaseActivity getActivity() {
        return this;
    }

    private void showInvitationCode(ApiObject<InvitationCode> result, Response response) {
        // The dialog is dismissed only after the code is on screen. Until then the loading dialog
        // covers the empty code view.
        String inviteCode = result.data.getCode();
        inviteCodeView.setText(inviteCode);
        loadingDialog.dismiss();
    }


}
