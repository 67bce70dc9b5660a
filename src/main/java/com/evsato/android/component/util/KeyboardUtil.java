package com.evsato.android.component.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for an input view.
 */
public class KeyboardUtil {

    /**
     * Focuses the view and opens the soft keyboard for it.
     */
    public static void showKeyboard(View view) {
        // The input method shows only for the focused view, so focus is requested first.
        view.requestFocus();
        // SHOW_IMPLICIT is a request the system may decline, e.g. when a hardware keyboard is
        // attached.
        getManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Same as {@link #showKeyboard(View)}. */
    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /**
     * Closes the soft keyboard of the view's window.
     */
    public static void hideKeyboard(View view) {
        // With the view not attached to a window, the token is null and nothing is hidden.
        getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
