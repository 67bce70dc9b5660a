package com.evsato.android.module.function.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;

import retrofit.client.Response;

/**
 * The comment editor (posts and products): an input at the bottom of the screen with a send
 * button. A signed-out user is sent to sign in (the text stays); an empty comment is refused; a
 * sent comment closes the editor.
 */
public class CommentEditorDialog extends Dialog implements View.OnClickListener {

    /**
     * What the editor edits.
     */
    public interface Listener {
        /**
         * @return the hint of the empty input, or null for the default one
         */
        String getHint();

        /**
         * Sends the comment; the callback gets the server's answer.
         */
        void onSubmit(String content, CommentSubmitCallback callback);

        /** The comment was sent. */
        void onCommentSent();
    }

    private final Activity activity;
    private final Listener listener;
    private final EditText input;
    private CommentSubmitCallback pending;

    public CommentEditorDialog(Activity activity, Listener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_editor);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the keyboard as soon as the editor opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        input = (EditText) findViewById(R.id.comment_editor_input);
        String hint = listener.getHint();
        // An empty hint also falls back to the default one.
        input.setHint(TextUtils.isEmpty(hint) ? activity.getString(R.string.comment_editor_hint) : hint);
        findViewById(R.id.comment_editor_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_editor_send) {
            submit();
        }
    }

    private void submit() {
        // A comment already on its way is not sent twice.
        if (pending != null && pending.status == CommentSubmitCallback.STATUS_SENDING) {
            return;
        }
        // Checked before the text is read, so the input keeps its text while the user signs in.
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            Router.login(activity);
            return;
        }
        // Trimmed, so an input of only spaces counts as empty.
        String content = input.getText().toString().trim();
        if (content.length() == 0) {
            Toast.makeText(activity, R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        // A new callback per send; it holds STATUS_NONE until the sender calls setStatus.
        pending = new CommentSubmitCallback();
        listener.onSubmit(content, pending);
    }

    /**
     * The answer to one send. The sender sets {@link #STATUS_SENDING} when the request goes out.
     */
    public class CommentSubmitCallback extends ApiCallback<ApiObject> {

        public static final int STATUS_NONE = 0;
        public static final int STATUS_SENDING = 1;

        private int status = STATUS_NONE;

        CommentSubmitCallback() {
            super(activity);
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public void onSuccess(ApiObject result, Response response) {
            // Reset first, so another send is allowed again whatever follows.
            status = STATUS_NONE;
            Toast.makeText(activity, R.string.toast_success_posting_comment, Toast.LENGTH_SHORT).show();
            // Cleared before closing, so the next time the editor opens it is empty.
            input.setText(null);
            dismiss();
            listener.onCommentSent();
        }

        @Override
        public void onFailure(ApiError error) {
            // On failure the text stays and the editor stays open, so the user can send again.
            status = STATUS_NONE;
            ErrorHandler.getInstance(activity).handle(error);
        }
    }
}
