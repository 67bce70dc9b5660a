package com.cytavel.gifttalk.util;

import android.content.Context;

import com.tietie.foundation.PreferenceStore;
import com.tietie.foundation.SharedPreferenceStore;

/**
 * Decides which one-time guides are still to be shown; a guide counts as shown once it was asked for.
 */
public class GuideHelper {

    private static final String KEY_PROFILE_GUIDE_SHOWN = "guide_profile_shown";

    private final SharedPreferenceStore preferences;

    private GuideHelper(Context context) {
        preferences = PreferenceStore.getInstance(context);
    }

    public static GuideHelper getInstance(Context context) {
        // A new helper on every call; the state lives in the preferences, not in the helper.
        return new GuideHelper(context);
    }

    /**
     * True the first time only: the guide pointing at the profile page, where liked articles are kept.
     */
    public boolean shouldShowProfileGuide() {
        if (preferences.get(KEY_PROFILE_GUIDE_SHOWN, boolean.class)) {
            return false;
        }
        // Marked shown before the guide appears, so it is offered once even if the screen never
        // shows it.
        preferences.put(KEY_PROFILE_GUIDE_SHOWN, true);
        return true;
    }
}
