package com.evsato.android.component.accessor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Config values in groups, one SharedPreferences file per group number. ConfigProvider reads a
 * value through the path /group/key and writes one with config_key, config_value and cong_what
 * (the group).
 */
public class ConfigStore {

    private static final String PREFERENCES_PREFIX = "config_";

    private static ConfigStore instance;

    private final Context context;

    private ConfigStore(Context context) {
        this.context = context;
    }

    public static synchronized ConfigStore getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context (a new application, as in tests) replaces the instance,
        // so it always belongs to the latest application.
        if (instance == null || instance.context != application) {
            instance = new ConfigStore(application);
        }
        return instance;
    }

    /**
     * @return the value of key in group, or null when not set
     */
    public String getValue(String group, String key) {
        return getPreferences(group).getString(key, null);
    }

    /**
     * Stores value under key in the given group.
     */
    public void put(String key, String value, int group) {
        // The group number becomes the same text that getValue() takes, so put("k", "v", 3) is
        // read by getValue("3", "k").
        getPreferences(String.valueOf(group)).edit().putString(key, value).apply();
    }

    private SharedPreferences getPreferences(String group) {
        // E.g. group "3" uses the file "config_3"; a null group becomes "config_null".
        return context.getSharedPreferences(PREFERENCES_PREFIX + group, Context.MODE_PRIVATE);
    }
}
