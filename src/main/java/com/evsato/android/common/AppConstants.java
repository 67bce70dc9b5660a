package com.evsato.android.common;

/**
 * App-wide constants.
 */
public class AppConstants {

    /** Appended to the platform User-Agent of API requests and web views. */
    public static final String USER_AGENT_SUFFIX = " GiftGuide/3.0.5";
}
