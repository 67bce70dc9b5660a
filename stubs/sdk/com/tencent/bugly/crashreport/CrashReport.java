// Stand-in for the Bugly crash report SDK (the served one installs a global crash handler and uploads): only the members the app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Crash reporting. Nothing is installed: crashes go to the default handler as usual.
 */
public class CrashReport {

    /**
     * Bugly starts crash capture and upload for appId here, and debug turns on its logs; this stub
     * ignores all three arguments.
     */
    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
