/*
 * Edits the signed-in user's nickname. initViews loads the cached User from AccountManager, fills
 * the input and attaches this activity as the text watcher. Every edit caps the text at 20 through
 * NumberFormatter.truncate and decides whether the title-bar Save button is shown. Save sends the
 * text with updateNickname behind a non-cancelable loading dialog. UpdateNicknameCallback then
 * either stores the returned user, posts it on EventBus and finishes, or shows a failure toast and
 * keeps the page open.
 */
package com.evsato.android.module.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.KeyboardUtil;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import de.greenrobot.event.EventBus;

import retrofit.client.Response;

public final class ChangeUserNameActivity extends TitleBaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * isCancelable returns false so the user cannot dismiss the dialog while the update runs.
     * onPause and both callback paths close it.
     */
    private LoadingDialog loadingDialog = new LoadingDialog(this, R.string.dialog_note_loading_data, 100L, 500L) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };

    /**
     * Stays null when AccountManager has no user. In that case the input starts empty and any
     * non-blank text shows Save.
     */
    private User user;

    private EditText nicknameInput;
    private TextView saveButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initViews();
    }

    private void initViews() {
        user = AccountManager.getInstance(this).getUser();
        nicknameInput = ((EditText) findViewById(R.id.nickname));
        updateSaveButtonState();
        if (user != null) {
            nicknameInput.setText(user.getNickname());
            // Puts the caret after the existing nickname.
            nicknameInput.setSelection(user.getNickname().length());
        }
        // Attached after the initial setText, so filling in the current nickname does not run the
        // truncation logic.
        nicknameInput.addTextChangedListener(this);
    }

    private void updateSaveButtonState() {
        // Save is shown only when the text differs from the stored nickname and is non-blank after
        // trimming. With the nickname Tom, typing Tom hides it, Tom plus a trailing space shows
        // it, and three spaces hide it.
        if ((user == null || !nicknameInput.getText().toString().equals(user.getNickname()))
                && nicknameInput.getText().toString().trim().length() > 0) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_bar:
                loadingDialog.show();
                // Sends the untrimmed text, so leading or trailing spaces reach the server.
                ApiClient.create(this, UserInfoRequest.class).updateNickname(nicknameInput.getText().toString(), new UpdateNicknameCallback(this));
                KeyboardUtil.hideKeyboard(nicknameInput);
                nicknameInput.clearFocus();
                break;
        }
    }

    @Override
    public void fillRightPanel(LinearLayout panel) {
        getLayoutInflater().inflate(R.layout.menu_right_text_title, panel);
        saveButton = (TextView) panel.findViewById(R.id.text_bar);
        saveButton.setText(getString(R.string.menu_action_save));
        saveButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When truncation changes the text, the field is rewritten and the caret moved to the end.
        // That setText re-enters this method, and the recursion stops once truncate returns its
        // input unchanged.
        String input = NumberFormatter.truncate(s.toString(), 20);
        if (!s.toString().equals(input)) {
            nicknameInput.setText(input);
            nicknameInput.setSelection(input.length());
        }
        updateSaveButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingDialog.dismiss();
    }


    private class UpdateNicknameCallback extends ApiCallback {
        protected UpdateNicknameCallback(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(Object object, Response response) {
            onUpdateSuccess((ApiObject<User>) object, response);
        }

        public void onUpdateSuccess(ApiObject<User> result, Response response) {
            loadingDialog.close();
            // Replaces the local copy with the server's user before posting it with event code 3
            // to EventBus subscribers.
            ChangeUserNameActivity.this.user = result.getData();
            EventBus.getDefault().post(new EventMessage(3, ChangeUserNameActivity.this.user));
            ToastUtil.show(getContext(), R.string.profile_updated);
            ChangeUserNameActivity.this.finish();
        }

        @Override
        public void onFailure(ApiError error) {
            loadingDialog.close();
            // The activity stays open, so the user can edit the name and save again.
            ToastUtil.show(getContext(), R.string.update_username_failed);
        }
    }

}
