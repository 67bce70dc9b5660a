// Stand-in for the app maker's foundation library (not served by any registry): only the members the app calls.
package com.tietie.foundation;

import android.content.Context;

/**
 * A key-value store of preferences.
 */
public interface PreferenceStore {

    /**
     * Returns the value stored under key, or, when none is, null (false or 0 for a primitive type).
     */
    <T> T getPreference(String key, Class<T> type);

    /** Stores value under key; null removes the key. */
    void putPreference(String key, Object value);

    /**
     * The app's default store, the one BaseActivity.getPreferences() uses.
     */
    static SharedPreferenceStore getInstance(Context context) {
        return SharedPreferenceStore.getInstance(context);
    }
}
