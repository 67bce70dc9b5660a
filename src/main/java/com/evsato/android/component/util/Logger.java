package com.evsato.android.component.util;

import android.util.Log;

/**
 * Log output through android.util.Log. Messages without a tag go under {@link #TAG}.
 */
public class Logger {

    /**
     * Used by every method that takes no tag.
     */
    public static final String TAG = "GiftGuide";

    public static void d(String message) {
        // String.valueOf makes a null message log as "null"; Log throws on a null message.
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * d, debug, print and log(String) all write at debug level.
     */
    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /**
     * The caller's tag is used as given.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    /** Same as {@link #log(String, String)}. */
    public static void logTag(String tag, String message) {
        log(tag, message);
    }

    /** Same as {@link #log(String, String)}. */
    public static void logTagged(String tag, String message) {
        log(tag, message);
    }

    /** Same as {@link #log(String, String)}. */
    public static void logWithTag(String tag, String message) {
        log(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
