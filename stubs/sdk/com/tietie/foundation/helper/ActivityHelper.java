// Stand-in for the app maker's foundation library (not served by any registry): only the members the app calls.
package com.tietie.foundation.helper;

import android.app.Activity;
import android.view.WindowManager;

public class ActivityHelper {

    /**
     * Fits the activity to the soft keyboard: the keyboard stays hidden until a field asks for it,
     * and when it shows, the content is resized so the input at the bottom stays above it.
     */
    public static void attach(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
