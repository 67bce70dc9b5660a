/*
 * Lists an order's postage kinds as alert items and, on a pick, marks the picked Postage with
 * select status 1 and every other one with 0 before telling the listener. The postages list is
 * shared with the caller, so the caller sees the statuses change in place; a cancel changes none
 * of them.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.bean.shop.Postage;

import java.util.List;

/**
 * Picks one postage kind of an order; the picked one gets select status 1, the others 0.
 */
public class PostageDialog {

    public interface OnPostageSelectedListener {
        void onPostageSelected(Postage postage);

        void onCancel();
    }

    private final Activity activity;
    private final List<Postage> postages;
    private final OnPostageSelectedListener listener;
    private AlertDialog dialog;

    private PostageDialog(Activity activity, List<Postage> postages, OnPostageSelectedListener listener) {
        this.activity = activity;
        this.postages = postages;
        this.listener = listener;
    }

    public static PostageDialog create(Activity activity, List<Postage> postages, int index, OnPostageSelectedListener listener) {
        return new PostageDialog(activity, postages, listener);
    }

    public void showDialog() {
        // Rows follow list order, so row which stands for postages.get(which).
        String[] titles = new String[postages.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = postages.get(i).getTitle() + "   " + postages.get(i).getAmount_notation();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Example: three postages and a tap on row 1 leave statuses 0, 1, 0. The
                        // statuses are set before the listener runs, so it reads the new ones.
                        for (int i = 0; i < postages.size(); i++) {
                            postages.get(i).setSelectStatus(i == which ? 1 : 0);
                        }
                        listener.onPostageSelected(postages.get(which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
