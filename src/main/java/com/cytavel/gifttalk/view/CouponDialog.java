/*
 * Lists the coupons of one coupon group as alert items, with a fixed first row for using none, and
 * reports the pick or a cancel to the listener. create takes the group at index from the Coupons'
 * groups, and showDialog builds the titles and keeps the dialog so that dismiss() can close it.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.Coupons;

/**
 * Picks a coupon for one order (the group at index) or none; the first row means no coupon.
 */
public class CouponDialog {

    public interface OnCouponSelectedListener {
        void onCouponSelected(Coupon coupon);

        void onCancel();
    }

    private final Activity activity;
    private final Coupon[] coupons;
    private final OnCouponSelectedListener listener;
    private AlertDialog dialog;

    private CouponDialog(Activity activity, Coupon[] coupons, OnCouponSelectedListener listener) {
        this.activity = activity;
        this.coupons = coupons;
        this.listener = listener;
    }

    public static CouponDialog create(Activity activity, Coupons coupons, int index, OnCouponSelectedListener listener) {
        return new CouponDialog(activity, coupons.getGroups()[index], listener);
    }

    public void showDialog() {
        // One more row than coupons: row 0 is the no-coupon entry, so coupon i sits at row i + 1,
        // and an empty group still offers that row.
        String[] titles = new String[coupons.length + 1];
        titles[0] = "不使用礼券";
        for (int i = 0; i < coupons.length; i++) {
            titles[i + 1] = coupons[i].getTitle();
        }
        dialog = new AlertDialog.Builder(activity)
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reverses the shift: which 0 gives null and which 3 gives coupons[2].
                        // Picking an item also closes the list dialog.
                        listener.onCouponSelected(which == 0 ? null : coupons[which - 1]);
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
