package com.evsato.android.module.post.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.evsato.android.module.function.view.CommentEditorDialog;

/**
 * The comment editor of the post screens: a {@link CommentEditorDialog} driven by a
 * {@link Callback}.
 */
public class ActionDialog {

    private final CommentEditorDialog dialog;

    private ActionDialog(CommentEditorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A cancel (back key or a touch outside) also dismisses the dialog, so onHide comes first and
     * then onDismiss. Only a cancel reaches onHide.
     */
    public static ActionDialog create(Activity activity, final Callback callback) {
        CommentEditorDialog dialog = new CommentEditorDialog(activity, new CommentEditorDialog.Listener() {
            @Override
            public String getHint() {
                return callback.getHint();
            }

            @Override
            public void onSubmit(String content, CommentEditorDialog.CommentSubmitCallback submitCallback) {
                // The listener's onSubmit sends the comment and its onCommentSent reports that it
                // was sent. They map to submitComment and onSubmit, which is not the same pairing
                // as their names.
                callback.submitComment(content, submitCallback);
            }

            @Override
            public void onCommentSent() {
                callback.onSubmit();
            }
        });
        // onShow is protected in Callback, so only this wrapper and subclasses call it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                callback.onShow();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onHide();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss();
            }
        });
        return new ActionDialog(dialog);
    }

    /**
     * Each call shows the same dialog made in create.
     */
    public void display() {
        dialog.show();
    }

    /**
     * What the editor edits: the hint, how a comment is sent, and the dialog's events.
     */
    public static abstract class Callback {

        /**
         * @return the hint of the empty input, or null for the default one
         */
        public abstract String getHint();

        /**
         * Sends the comment; the callback gets the server's answer.
         */
        public abstract void submitComment(String content, CommentEditorDialog.CommentSubmitCallback callback);

        /** The comment was sent. */
        public void onSubmit() {
        }

        /** The editor is showing. */
        protected void onShow() {
        }

        /** The editor closed, sent or not. */
        public void onDismiss() {
        }

        /** The user closed the editor without sending. */
        public void onHide() {
        }
    }
}
