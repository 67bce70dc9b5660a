package com.cytavel.gifttalk.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Links in shop web content that leave the app (phone, mail, sms).
 */
public class UrlUtil {

    /**
     * Opens tel:, mailto: and sms: links with the system; false for any other link.
     */
    public static boolean interceptUrl(WebView view, String url) {
        // Only these three schemes leave the app. A null url returns false like any other link.
        if (url == null || !(url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:"))) {
            return false;
        }
        try {
            // Uri.parse keeps the whole link, so the handling app also gets any number, address or
            // body in it.
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app on the device handles the link
        }
        // This is true even when no app could open the link, so the caller treats it as handled.
        return true;
    }
}
