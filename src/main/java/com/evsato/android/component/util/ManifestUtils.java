package com.evsato.android.component.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's own manifest.
 */
public class ManifestUtils {

    /**
     * The manifest versionCode, which the upgrade check compares with the server's version
     * numbers; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // The app's own package is always installed, so the 0 fallback is not expected to be
            // reached.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return the application meta-data value under key as a string, or null when absent
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data.
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // Manifest values can be parsed as Integer, Boolean or Float, e.g. android:value="123"
            // comes back as "123".
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
