/*
 * Builds a store rating alert once, at construction. The rate button records "bGet5star" as true
 * in PreferenceStore and opens the app's store page through a market: URI; the later button only
 * closes the alert. A dismiss listener on the dialog reports every closing to the OnCloseListener,
 * which can be set before or after show() because it is read only when the dismiss happens.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.gifttalk.R;
import com.tietie.foundation.PreferenceStore;

/**
 * Asks the user to rate the app in the store. Rating stores "bGet5star"; the close listener is
 * told whenever the prompt goes away, rated or not.
 */
public class RatingPromptDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final AlertDialog dialog;
    private OnCloseListener onCloseListener;

    private RatingPromptDialog(final Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.rating_prompt_message)
                .setPositiveButton(R.string.rating_prompt_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is written before the store is opened, so it is kept even when
                        // no app handles the market: link.
                        PreferenceStore.getInstance(activity).put("bGet5star", true);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName()));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no store app: nothing to open
                        }
                    }
                })
                .setNegativeButton(R.string.rating_prompt_later, null)
                .create();
        // Set on the dialog rather than on the buttons so that the rate button, the later button
        // and a back-key cancel all end in onClose.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    public static RatingPromptDialog from(Activity activity) {
        return new RatingPromptDialog(activity);
    }

    public void show() {
        dialog.show();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }
}
