package com.evsato.android.component.util;

/**
 * Drops repeated taps: a tap counts as fast when it comes within the interval of the last tap
 * that was let through. One clock is shared by every caller.
 */
public class ClickGuard {

    /** Interval used when the caller gives none. */
    private static final long DEFAULT_INTERVAL = 800L;

    /**
     * Starts at 0, so the first tap is always accepted.
     */
    private static long lastClickTime;

    /**
     * @return true when the previous accepted tap was less than 800 ms ago
     */
    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * @return true when the previous accepted tap was less than interval ms ago; otherwise the
     * tap is accepted and becomes the new reference
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // A rejected tap does not move the reference: with 800 ms, taps at 0, 500 and 1000 ms give
        // accepted, rejected, accepted.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Same as {@link #isFastClick()}. */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** Same as {@link #isFastClick(long)}. */
    public static boolean isClickedWithin(long interval) {
        return isFastClick(interval);
    }
}
