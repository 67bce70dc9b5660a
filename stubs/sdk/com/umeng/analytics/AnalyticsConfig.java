// Stand-in for the Umeng analytics SDK (its AnalyticsConfig.setChannel is not public in any served version): only the members the app calls.
package com.umeng.analytics;

/**
 * Statistics settings. Nothing is recorded or sent, so the channel is not kept.
 */
public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
