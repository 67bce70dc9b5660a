/*
 * Lets the user type a code and send it to the server, either to redeem a coupon or to name the
 * user's inviter, as chosen by the "mode" extra. The action bar's commit text starts disabled, and
 * the text watcher enables it whenever the field holds at least one character. A tap on it runs
 * commitCode, which picks the request. Success closes the screen; failure clears the field, which
 * through the watcher disables commit again, and then shows a message.
 */
package com.cytavel.gifttalk.activity.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.cytavel.gifttalk.network.InvitationRequest;
import com.cytavel.gifttalk.network.RedeemRequest;
import com.cytavel.gifttalk.view.credit.CreditToast;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreditInviteActivity extends RetrofitBaseActivity implements View.OnClickListener {

    /**
     * The typed code; onClick reads it and both failure paths clear it.
     */
    private EditText mEditText;

    /**
     * This screen for a mode: 1 redeems a coupon code (result 256 when redeemed), else names the inviter.
     */
    public static Intent createIntent(Context context, int mode) {
        // Any mode other than 1 takes the invite path in commitCode.
        return new Intent(context, CreditInviteActivity.class).putExtra("mode", mode);
    }
    private TextView mRightTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_invite_titled);

        getYaActionBar().setTitle(R.string.invite_code);

        mEditText = (EditText) findViewById(R.id.et_code_type_in);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // mRightTitle is set in fillRightPanel, so this relies on the action bar
                // having been populated before the first text change.
                mRightTitle.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

    }

    @Override
    public void fillLeftPanel(LinearLayout root) {
        View leftBar = View.inflate(this, R.layout.activity_ya_action_bar_left, root);

        TextView leftTitle = (TextView) leftBar.findViewById(R.id.tv_left_title);
        leftTitle.setText(getString(R.string.menu_action_back));
        // The size is in scaled pixels, so the back label follows the user's font scale.
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed makes the bar act like the system back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void fillRightPanel(LinearLayout root) {
        super.fillRightPanel(root);
        getLayoutInflater().inflate(R.layout.menu_profile, root);
        mRightTitle = (TextView) root.findViewById(R.id.tv_menu_right);
        mRightTitle.setTextColor(getResources().getColorStateList(R.color.credit_commit_text_color));
        mRightTitle.setText(getString(R.string.menu_action_commit));
        // Disabled at first because the field starts empty; typing "a" fires afterTextChanged and
        // enables it.
        mRightTitle.setEnabled(false);
        mRightTitle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_menu_right:
                // The text goes out as typed, untrimmed; the watcher only tests for emptiness, so
                // a single space also enables commit and is sent.
                commitCode(mEditText.getText().toString());
                break;
        }
    }

    private void commitCode(String code) {
        // An intent without the extra reads as 0, so it invites rather than redeems.
        if (getIntent().getIntExtra("mode", 0) == 1) {
            redeemCode(code);
            return;
        }
        createService(InvitationRequest.class).setMyInviter(code, new retrofit.Callback<ApiObject>() {
            @Override
            public void success(ApiObject apiObject, Response response) {
                // No result is set on this path, so the caller gets the default result rather than
                // 256.
                CreditToast.showToast(CreditInviteActivity.this, "邀请成功");

                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                //已经被邀请了   不能邀请自己     超过了新用户的邀请时间     邀请码无效
                ApiObject apiObject = (ApiObject) error.getBody();
                // A missing body reaches handleMessage as null and ends in the generic failure
                // toast.
                handleMessage(apiObject != null ? apiObject.getMessage() : null);
            }
        });
    }

    /**
     * Redeems a coupon code; a refused code shows the server's message.
     */
    private void redeemCode(String code) {
        createService(RedeemRequest.class).redeemCoupon(code, new retrofit.Callback<ApiObject>() {
            @Override
            public void success(ApiObject apiObject, Response response) {
                setResult(256);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                ApiObject apiObject = (ApiObject) error.getBody();
                // Clearing the field fires the watcher, which disables commit until a new code is
                // typed.
                mEditText.setText("");
                Toast.makeText(CreditInviteActivity.this, apiObject != null ? apiObject.getMessage()
                        : "兑换失败请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleMessage(String message) {
        String showMsg = "";
        mEditText.setText("");
        // A switch on a null String throws NullPointerException, so null is turned into "", which
        // matches no case.
        switch (message == null ? "" : message) {
            case "already_invited":
                showMsg = "已经被邀请了";
                break;
            case "invite_time_expired":
                showMsg = "超过了新用户的邀请时间";
                break;
            case "invitation_code_invalid":
                showMsg = "邀请码无效";
                break;
            case "cannot_invide_self":
                showMsg = "不能邀请自己";
                break;
        }
        // Only the four listed keys, matched exactly and case-sensitively, get a CreditToast; any
        // other key leaves showMsg empty and falls through to the plain toast.
        if (!TextUtils.isEmpty(showMsg)) {
            CreditToast.showToast(this, showMsg);
        } else {
            Toast.makeText(this, "邀请失败请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

}
