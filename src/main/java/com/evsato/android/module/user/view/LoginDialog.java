package com.evsato.android.module.user.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsato.android.R;

/**
 * A sheet over the whole window that asks a guest to sign in: a title and three choices (by
 * default sign in and invite, the credit rules, share without credit). Tapping a choice closes the
 * sheet and tells the listener the choice's view id (R.id.tv_item_first, tv_item_second,
 * tv_item_third); tapping the shade closes it.
 */
public class LoginDialog implements View.OnClickListener {

    private final View root;
    private final TextView titleView;
    private final TextView firstItem;
    private final TextView secondItem;
    private final TextView thirdItem;
    private LoginDialogListener listener;

    public LoginDialog(Context context) {
        // Inflated with no parent, so the root's layout parameters from the XML are dropped.
        // attachTo gives it full size instead.
        root = LayoutInflater.from(context).inflate(R.layout.view_login_dialog, null);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        firstItem = (TextView) root.findViewById(R.id.tv_item_first);
        secondItem = (TextView) root.findViewById(R.id.tv_item_second);
        thirdItem = (TextView) root.findViewById(R.id.tv_item_third);
        // A tap on the root is a tap on the shade. Taps on the choices stop at their own views.
        root.setOnClickListener(this);
        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
    }

    /**
     * Shows the sheet over the parent (a window's decor view).
     */
    public void attachTo(ViewGroup parent) {
        // A view has one parent, so attaching it again without a dismiss in between throws
        // IllegalStateException.
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Same as {@link #attachTo(ViewGroup)}. */
    public void show(ViewGroup parent) {
        attachTo(parent);
    }

    public void setOnItemClickListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setButtons(String first, String second, String third) {
        firstItem.setText(first);
        secondItem.setText(second);
        thirdItem.setText(third);
    }

    /**
     * Removes the sheet from its parent.
     */
    private void dismiss() {
        // Does nothing when the sheet is not attached.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    @Override
    public void onClick(View v) {
        // The sheet is removed first, so a listener that attaches it again finds it free.
        dismiss();
        // A tap on the shade only closes the sheet; the listener is not told.
        if (v != root && listener != null) {
            listener.onItemClick(v.getId());
        }
    }

    /**
     * Told which choice was tapped, by its view id.
     */
    public interface LoginDialogListener {
        void onItemClick(int id);
    }
}
