// Stand-in for the statistics SDK (not served by any registry): only the members the app calls.
package com.analytics.agent.api;

import android.content.Context;

/**
 * Statistics settings. Nothing is recorded or sent, so the settings are not kept.
 */
public class StatsAgent {

    public static void init(Context context, String appKey) {
    }

    public static void setChannel(String channel) {
    }

    public static void setAppVersionCode(int versionCode) {
    }
}
