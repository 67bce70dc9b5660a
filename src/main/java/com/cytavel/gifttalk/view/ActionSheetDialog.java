package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.cytavel.gifttalk.R;

/**
 * A sheet of actions at the bottom of the screen (delete, cancel). Tapping an action closes the
 * sheet and hands the tapped view to the listener; cancel only closes it.
 */
public class ActionSheetDialog implements View.OnClickListener {

    public interface OnActionListener {
        void onAction(View view);
    }

    private final Dialog dialog;
    private OnActionListener listener;

    private ActionSheetDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_action_sheet);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // dialog_action_sheet must contain both ids. These two views are the only ones that get a
        // click listener.
        dialog.findViewById(R.id.delete).setOnClickListener(this);
        dialog.findViewById(R.id.action_sheet_cancel).setOnClickListener(this);
    }

    public static ActionSheetDialog create(Activity activity) {
        return new ActionSheetDialog(activity);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The sheet closes on both taps.
        dialog.dismiss();
        // Only cancel and delete are wired, so the listener only ever gets the delete view.
        if (view.getId() != R.id.action_sheet_cancel && listener != null) {
            listener.onAction(view);
        }
    }
}
