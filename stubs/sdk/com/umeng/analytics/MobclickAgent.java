// Stand-in for the Umeng analytics SDK (its AnalyticsConfig.setChannel is not public in any served version): only the members the app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page statistics. Nothing is recorded or sent.
 */
public class MobclickAgent {

    /**
     * Umeng's setDebugMode turns on the SDK's log output; this stub ignores the flag.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
