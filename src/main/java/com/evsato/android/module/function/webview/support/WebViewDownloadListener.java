package com.evsato.android.module.function.webview.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

/**
 * A download started in a web view (e.g. an apk link) is handed to the system, which downloads it
 * in the browser.
 */
public class WebViewDownloadListener implements DownloadListener {

    private final WebView webView;

    public WebViewDownloadListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the url is passed on; the user agent, mime type and length are dropped, so the
        // receiving app fetches the file afresh.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
