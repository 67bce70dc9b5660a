/*
 * Builds a confirm-or-cancel alert whose buttons only call the listener, leaving the closing to it
 * through dismiss(). The positive label defaults to the platform OK text and can be replaced
 * before show(); the negative label is the app's cancel string.
 */
package com.cytavel.gifttalk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cytavel.gifttalk.R;

/**
 * A message the user confirms or cancels. The buttons do not close the dialog: the listener
 * decides, with {@link #dismiss()}.
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }

    private final Context context;
    private final String message;
    private final ConfirmDialogListener listener;
    private CharSequence positiveText;
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String message, ConfirmDialogListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
        // getText keeps any styling of the resource; setPositiveText only takes effect if it is
        // called before show().
        this.positiveText = context.getText(android.R.string.ok);
    }

    public void setPositiveText(String text) {
        positiveText = text;
    }

    public void show() {
        // The null button listeners here are replaced below; the real ones are set after show()
        // because getButton returns the buttons only once the dialog has been created.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(R.string.cancel, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // A back key or outside tap cancels the dialog, which then really closes,
                        // yet the listener hears onCancel just as for the cancel button.
                        listener.onCancel(ConfirmDialog.this);
                    }
                })
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(ConfirmDialog.this);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(ConfirmDialog.this);
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
