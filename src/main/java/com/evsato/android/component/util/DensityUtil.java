package com.evsato.android.component.util;

import android.app.Application;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp to pixel conversion. The values start from the system display and are
 * replaced by the application's own metrics in {@link #init(Application)}.
 */
public class DensityUtil {

    /**
     * Written by the static block and again by init(); code reading them before init() gets the
     * system display values.
     */
    public static int screenWidth;
    public static int statusBarHeight;

    private static float density;

    static {
        // Runs when the class loads, so dip2px() works before init() is called.
        read(Resources.getSystem());
    }

    /**
     * Reads the screen size, density and status bar height of the application.
     */
    public static void init(Application application) {
        read(application.getResources());
    }

    private static void read(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        // The identifier is 0 when the platform has no such dimen; then 25 dp is used.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : dip2px(25.0F);
    }

    /**
     * @return the dp value in pixels, rounded
     */
    public static int dip2px(float dp) {
        // Adding 0.5 rounds to nearest for positive values, e.g. 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * density + 0.5F);
    }

    /** Same as {@link #dip2px(float)}. */
    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    /** Same as {@link #dip2px(float)}. */
    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /** Same as {@link #dip2px(float)}. */
    public static int dp(float dp) {
        return dip2px(dp);
    }
}
