package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cytavel.gifttalk.R;

/**
 * A bottom menu of actions for a screen's option button. Each view with an id in the menu's
 * layout is an action; a tap closes the menu and reports the view.
 */
public class ActionMenu implements View.OnClickListener {

    public interface OnActionItemClickListener {
        void onActionItemClick(View view);
    }

    private final Dialog dialog;
    private OnActionItemClickListener listener;

    private ActionMenu(Activity activity, int layoutRes) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The layout must hold a ViewGroup with id action_menu_items, or this line fails. Only its
        // direct children are checked.
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.action_menu_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Children without an id are decoration and get no click listener.
            if (item.getId() != View.NO_ID) {
                item.setOnClickListener(this);
            }
        }
    }

    /** The favourite list owner's menu: edit, share, delete. */
    public static ActionMenu newInstance(Activity activity) {
        return newInstance(activity, R.layout.menu_favourite_list_actions);
    }

    public static ActionMenu newInstance(Activity activity, int layoutRes) {
        return new ActionMenu(activity, layoutRes);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the menu, cancel included.
        dialog.dismiss();
        // The cancel view only closes the menu. Every other view with an id reaches the listener,
        // which tells them apart by getId().
        if (v.getId() != R.id.action_menu_cancel && listener != null) {
            listener.onActionItemClick(v);
        }
    }
}
