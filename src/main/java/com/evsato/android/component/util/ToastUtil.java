/*
 * Shows Android toasts with the short duration, from a plain string or a string resource id;
 * showToast just passes on to the string form, so both names behave the same.
 */
package com.evsato.android.component.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    /** Same as {@link #show(Context, String)}. */
    public static void showToast(Context context, String message) {
        show(context, message);
    }
}
