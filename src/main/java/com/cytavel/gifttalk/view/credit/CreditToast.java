/*
 * Shows a short, centred toast with a custom text layout, reusing one static Toast so each later
 * call only swaps the text and shows it again.
 */
package com.cytavel.gifttalk.view.credit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavel.gifttalk.R;

public class CreditToast {

    /**
     * Created on the first call and kept afterwards; the Toast itself is built with the
     * application context.
     */
    private static Toast mToast;

    public static void showToast(Context context, String toastContent) {
        if (mToast == null) {
            TextView textView = (TextView) View.inflate(context, R.layout.credit_toast_view, null);
            textView.setText(toastContent);
            mToast = new Toast(context.getApplicationContext());
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(textView);
            mToast.show();
        } else {
            // Assumes the toast's view is still the TextView set on the first call.
            TextView textView = (TextView) mToast.getView();
            textView.setText(toastContent);
            mToast.show();
        }
    }
}
