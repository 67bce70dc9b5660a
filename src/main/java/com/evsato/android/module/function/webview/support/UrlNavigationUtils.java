package com.evsato.android.module.function.webview.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Opens "intent:" links of web pages (intent://...#Intent;scheme=...;package=...;end) in the app
 * they name.
 */
public class UrlNavigationUtils {

    /**
     * @return true when the uri was an intent link and an installed app was started for it
     */
    public static boolean tryNavigate(Activity activity, Uri uri) {
        // Matched ignoring case; any other scheme is left to the caller.
        if (!"intent".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            // A page must not reach the app's private activities through an intent link.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // When no installed app accepts the intent, false is returned without starting
            // anything, so the caller can fall back.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        } catch (URISyntaxException e) {
            // A malformed intent link is reported as not navigated.
            return false;
        }
    }
}
