package com.evsato.android.component.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Messages the user confirms: a dialog with the text and an OK button. A context that is not a
 * running activity cannot hold a dialog, so there the text is shown as a toast.
 */
public class MessageUtils {

    public static void show(Context context, String message) {
        // Showing a dialog on an activity that is finishing can fail with BadTokenException, so
        // such callers get the toast.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            ToastUtil.show(context, message);
        }
    }

    public static void show(Context context, int messageRes) {
        // messageRes must name a string resource.
        show(context, context.getString(messageRes));
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    /**
     * A short toast instead of a dialog.
     */
    public static void showToast(Context context, int messageRes) {
        ToastUtil.show(context, messageRes);
    }
}
