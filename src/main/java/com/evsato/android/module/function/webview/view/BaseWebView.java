/*
 * A WebView that installs a default WebChromeClient from every constructor. It also keeps its own
 * reference to the WebViewClient it is given, typed as ActivityWebViewClient, so callers can read
 * it back through getActivityWebViewClient.
 */
package com.evsato.android.module.function.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsato.android.module.function.webview.client.ActivityWebViewClient;

public class BaseWebView extends WebView {

    private ActivityWebViewClient webClient;

    public BaseWebView(Context context) {
        super(context);

        initChromeClient();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initChromeClient();
    }
    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initChromeClient();
    }

    private void initChromeClient() {
        setWebChromeClient(new WebChromeClient());
    }

    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);

        // The cast accepts only an ActivityWebViewClient or null. Any other client is first set on
        // the WebView and then throws ClassCastException here.
        webClient = (ActivityWebViewClient) client;
    }

    public void setWebViewClient(ActivityWebViewClient client) {
        super.setWebViewClient(client);

        webClient = client;
    }

    public ActivityWebViewClient getActivityWebViewClient() {

        return webClient;
    }

}
