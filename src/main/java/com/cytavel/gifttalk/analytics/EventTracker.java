package com.cytavel.gifttalk.analytics;

import android.content.Context;

import com.analytics.sdk.agent.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop screens' event and page statistics. Each call is handed to the app's one tracker,
 * {@link AnalyticsTracker}, as an event with its fields as properties.
 */
public class EventTracker {

    private static EventTracker instance;

    private EventTracker() {
    }

    /**
     * Created on the first call and shared afterwards; the context is not kept.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void trackEvent(String category, String action, long value) {
        // Sent with no label.
        trackEvent(category, action, null, value);
    }

    /**
     * @param label the event's detail; null when it has none
     */
    public void trackEvent(String category, String action, String label, long value) {
        Map<String, String> properties = new HashMap<>();
        properties.put("action", action);
        // With a null label the label property is left out, not stored as null.
        if (label != null) {
            properties.put("label", label);
        }
        // The value goes as a decimal string: 5 becomes "5".
        properties.put("value", String.valueOf(value));
        AnalyticsTracker.trackEvent(category, properties);
    }

    /** A view of the named page. */
    public void trackPage(String pageName) {
        Map<String, String> properties = new HashMap<>();
        properties.put("page", pageName);
        // A page view is sent as an event named "page_view".
        AnalyticsTracker.trackEvent("page_view", properties);
    }

    /**
     * @param state 1 when the page comes to the front, 0 when it leaves
     */
    public void trackPageState(String pageName, int state) {
        Map<String, String> properties = new HashMap<>();
        properties.put("page", pageName);
        // The state goes as "1" or "0".
        properties.put("state", String.valueOf(state));
        AnalyticsTracker.trackEvent("page_state", properties);
    }
}
