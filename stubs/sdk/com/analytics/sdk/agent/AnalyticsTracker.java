// Stand-in for the analytics SDK (not served by any registry; also called by obfuscated names com.a.a.a): only the members the app calls.
package com.analytics.sdk.agent;

import android.app.Activity;

import java.util.Map;

/**
 * The one event tracker of the app. Nothing reads what it is given, so nothing is recorded or
 * sent.
 */
public class AnalyticsTracker {

    /** A property sent with every later event. */
    public static void setProperty(String name, String value) {
    }

    public static void onEvent(String event, Map<String, String> properties) {
    }

    public static void trackEvent(String event, Map<String, String> properties) {
    }

    /** Counts a view of the activity's page. */
    public static void track(Activity activity) {
    }

    /** Starts timing an event. */
    public static void startTrack(String event) {
    }

    /** Ends the timing started by {@link #startTrack} and records the event. */
    public static void endTrack(String event, Map<String, String> properties) {
    }

    /** Sends the events not sent yet; called before the app exits. */
    public static void flush() {
    }
}
