// Stand-in for the app maker's foundation library (not served by any registry): only the members the app calls.
package com.tietie.foundation;

import android.content.Context;
import android.content.SharedPreferences;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

/**
 * A PreferenceStore over SharedPreferences. Booleans, numbers and strings are stored as such;
 * any other object is stored as its JSON.
 */
public class SharedPreferenceStore implements PreferenceStore {

    /** Name of the app's default preferences, as in BaseActivity.getPreferenceName(). */
    private static final String DEFAULT_PREFERENCES = "default";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final SharedPreferences preferences;

    public SharedPreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns the store of the app's default preferences.
     */
    public static SharedPreferenceStore getInstance(Context context) {
        return new SharedPreferenceStore(context.getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE));
    }

    public <T> T get(String key, Class<T> type) {
        return getPreference(key, type);
    }

    public void put(String key, Object value) {
        putPreference(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getPreference(String key, Class<T> type) {
        if (!preferences.contains(key)) {
            return (T) defaultValue(type);
        }
        if (type == boolean.class || type == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key, false));
        } else if (type == int.class || type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key, 0));
        } else if (type == long.class || type == Long.class) {
            return (T) Long.valueOf(preferences.getLong(key, 0L));
        } else if (type == float.class || type == Float.class) {
            return (T) Float.valueOf(preferences.getFloat(key, 0f));
        } else if (type == String.class) {
            return (T) preferences.getString(key, null);
        }
        try {
            return JSON.readValue(preferences.getString(key, null), type);
        } catch (IOException e) {
            // A stored value that no longer reads as the type counts as unset.
            return null;
        }
    }

    @Override
    public void putPreference(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            try {
                editor.putString(key, JSON.writeValueAsString(value));
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot store " + key + " as JSON", e);
            }
        }
        editor.apply();
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
