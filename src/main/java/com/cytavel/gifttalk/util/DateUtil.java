package com.cytavel.gifttalk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and countdowns of shop orders; server times are seconds since the epoch.
 */
public class DateUtil {

    /**
     * "yyyy-MM-dd HH:mm" for a time in seconds, or only the day when withTime is false.
     */
    public static String formatDate(long seconds, boolean withTime) {
        String pattern = withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        // Seconds are turned to milliseconds for Date; the time zone is the device's default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * Seconds left as "HH:mm:ss", or "mm:ss" (minutes counted past the hour) when withHours is false.
     */
    public static String formatCountdown(long seconds, boolean withHours) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (withHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        // Minutes are not wrapped at 60 here: 3725 seconds give "62:05", while withHours gives
        // "01:02:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, s);
    }
}
