package com.evsato.android.module.function.webview.client.util;

import android.net.Uri;

/**
 * Tells web links (http and https) from the app's own links and other schemes.
 */
public class WebUrlUtils {

    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // Scheme matched ignoring case; a uri with no scheme is not a web uri.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isWebUrl(String url) {
        return url != null && isWebUri(Uri.parse(url));
    }
}
