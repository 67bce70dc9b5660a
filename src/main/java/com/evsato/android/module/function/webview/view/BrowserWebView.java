/*
 * A browser view for app pages that wires its own WebViewClient and WebChromeClient, appends a
 * user-agent suffix, enables JavaScript and storage, and answers pages through JavaScript
 * callbacks. Every link load passes through shouldOverrideUrlLoading. There it may close the
 * activity when a back press lands on an early page, hand a routable URI to the app router, open a
 * native target only after a real touch, or let a web URL load. A touch listener shares the
 * touched and recordHistory flags with the client. Sign-in stores a page callback that
 * sendAuthState answers later.
 */
package com.evsato.android.module.function.webview.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsato.android.application.router.Router;
import com.evsato.android.base.router.callback.RouteCallback;
import com.evsato.android.component.util.IntentUtils;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.AppConstants;
import com.evsato.android.module.function.webview.client.ActivityWebViewClient;
import com.evsato.android.module.function.webview.client.util.WebUrlUtils;
import com.evsato.android.module.function.webview.support.UrlNavigationUtils;
import com.evsato.android.module.function.webview.support.WebViewDownloadListener;

import io.valuesfeng.picker.engine.GlideEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserWebView extends ObservableWebView {

    public static final String TAG = BrowserWebView.class.getSimpleName();

    /**
     * Stays true until the first touch, so only URLs loaded before any user touch go into the
     * visited list.
     */
    private boolean recordHistory = true;
    /**
     * Name of the page callback from the last /signin request; sendAuthState answers it once and
     * then clears it.
     */
    private String pendingCallback = null;

    private TouchListener touchListener;
    private BrowserWebViewClient browserClient;
    private BrowserChromeClient chromeClient;

    public BrowserWebView(Context context) {
        super(context);

        initWebView();
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWebView();
    }
    public BrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWebView();
    }

    private void initWebView() {
        CookieSyncManager.createInstance(getContext().getApplicationContext());

        // The view's context is cast to Activity, so the view must be created with an Activity
        // context.
        browserClient = new BrowserWebViewClient((Activity)getContext());
        chromeClient = new BrowserChromeClient();

        setWebViewClient(browserClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(new WebViewDownloadListener(this));

        WebSettings settings = getSettings();

        // UserAgent
        String userAgent = settings.getUserAgentString();
        userAgent += AppConstants.USER_AGENT_SUFFIX;
        settings.setUserAgentString(userAgent);

        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // settings.setAppCacheEnabled(true): the app cache is gone from the SDK (API 33).
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // settings.setAppCacheEnabled(true): the app cache is gone from the SDK (API 33).

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        touchListener = new TouchListener();
        setOnTouchListener(touchListener);
    }

    /**
     * Both inner clients share this listener for page start, page finish and title events; null
     * means no notifications are sent.
     */
    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    public boolean handleBack() {
        // The pending flag is set even when there is no history; the next URL that
        // checkAuthRedirect sees either clears it or consumes it.
        browserClient.setAuthPending();

        boolean wentBack = false;
        if (canGoBack()) {
            goBack();
            wentBack = true;
        }

        return wentBack;
    }

    public void refreshAuth() {
        sendAuthState();
    }

    public void sendAuthState() {
        // A callback saved by handleSignin is answered first and only once;
        // onAuthorizationStateChanged is then invoked on every call.
        if (pendingCallback != null) {
            invokeCallback(pendingCallback, null);
            pendingCallback = null;
        }

        invokeCallback("onAuthorizationStateChanged", null);
    }

    public void invokeCallback(String callback, Object result) {
        // String.matches must match the whole name against CALLBACK_NAME; a name that does not
        // match is dropped without any call.
        if (!callback.matches(ActivityWebViewClient.CALLBACK_NAME))
            return;

        try {
            AccountManager manager = AccountManager.getInstance(getContext());
            String part = manager.serialize(result);

            // Calls the page function error-first: for callback cb and a serialized result R it
            // loads "javascript: cb(null, R);".
            this.loadUrl("javascript: " + callback + "(null, " + part + ");");
        }
        catch (IOException e) {
            // A serialization failure is reported to the same callback as an Error object.
            invokeError(callback, "ResultParsingError", "Cannot parsing result");
        }
    }

    private void invokeErrorCallback(String callback, String... rawContent) {
        if (!callback.matches(ActivityWebViewClient.CALLBACK_NAME))
            return;
        String script = "javascript: " + callback + "((function () { var err = new Error(); ";

        // Arguments come in name/value pairs. invokeError("cb", "ResultParsingError", "Cannot
        // parsing result") builds a script that creates an Error with err.name =
        // 'ResultParsingError' and err.message = 'Cannot parsing result', then passes it to cb.
        for (int i = 0; i != rawContent.length; i += 2)
            script += "err." + rawContent[i] + " = " + "'" + rawContent[i + 1] + "'; ";
        script += "return err; })());";

        this.loadUrl(script);
    }

    public void invokeError(String callback, String name, String message) {
        invokeErrorCallback(callback, "name", name, "message", message);
    }

    public ValueCallback<Uri[]> getValueCallback() {
        // Both getters return what the last onShowFileChooser stored, or null before any chooser
        // request.
        return chromeClient.getFilePathCallback();
    }

    public WebChromeClient.FileChooserParams getFileChooserParams() {
        return chromeClient.getFileChooserParams();
    }

    private class BrowserWebViewClient extends ActivityWebViewClient {

        /**
         * Holds every URL seen while recordHistory is true; duplicates are kept.
         */
        private List<String> visitedUrls = new ArrayList<String>();
        private boolean pendingAuthRedirect;

        public BrowserWebViewClient(Activity activity) {
            super(activity);
        }

        // 记录用户触摸前访问过的地址; 返回时若回到其中之一则关闭页面
        private boolean checkAuthRedirect(String url) {
            // Returns true only when a back press is pending and this URL was recorded. In both
            // branches the pending flag is cleared, so it applies to a single URL.
            if (recordHistory)
                visitedUrls.add(url);

            boolean handled;
            if (pendingAuthRedirect && visitedUrls.contains(url)) {
                ((Activity)BrowserWebView.this.getContext()).finish();
                pendingAuthRedirect = false;
                handled = true;
            }
            else {
                pendingAuthRedirect = false;
                handled = false;
            }

            return handled;
        }

        public void setAuthPending() {
            pendingAuthRedirect = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // The flag is read and reset on each navigation, so one touch counts only for the next
            // URL load.
            boolean touched = touchListener.touched;
            touchListener.touched = false;

            // url 有可能包含空格.
            url = url.replace(" ", "");

            boolean override = false;

            // A consumed back redirect skips all routing and returns true, so the WebView does not
            // load the URL.
            if (!checkAuthRedirect(url)) {
                Uri uri = Uri.parse(url);

                if (isRoutable(uri)) {
                    // The base client's handleUri gets the first chance; Router.route with this
                    // callback is tried only when handleUri declines.
                    if (handleUri(webView, uri))
                        return true;

                    // 尝试使用 Page Router 进行路由
                    if (Router.route(webView.getContext(), uri, new RouteCallback() {
                    @Override
                    public boolean handle(Context context) {

                        boolean handled = false;
                        String path = Router.getPath(uri);

                        // Only the /signin and /notify paths are handled here; any other path
                        // leaves the route unhandled.
                        switch (path) {
                            case "/signin":
                                handled = handleSignin(webView, uri);
                                break;

                            case "/notify":
                                handled = handleNotify(webView, uri);
                                break;
                            default:
                                break;
                        }

                        return handled;
                    }
                    }).isHandled())
                    return true;
                }

                Intent intent = null;
                // Web URIs and untouched navigations never leave the WebView. The intent stays
                // null, and isWebUrl below decides the override.
                if (WebUrlUtils.isWebUri(uri) || !touched)
                    ;
                else if (UrlNavigationUtils.tryNavigate(getActivity(), uri)) {
                    ((Activity) webView.getContext()).finish();
                    return true;
                }
                else
                    intent = IntentUtils.createIntent(BrowserWebView.this.getContext(), uri);

                if (intent != null) {
                    ComponentName component = intent.getComponent();

                    // The intent is started only when it names a component other than this
                    // activity's own class. The activity is then closed, and override stays false.
                    if (component != null && !BrowserWebView.this.getContext().getClass().getName().equals(component.getClassName())) {
                        webView.getContext().startActivity(intent);
                        ((Activity) webView.getContext()).finish();
                    }
                } else {
                    // A non-web URL with no intent is blocked, while a web URL returns false and
                    // loads in the WebView.
                    override = !WebUrlUtils.isWebUrl(url);
                }
            } else {
                override = true;
            }

            return override;
        }

        private boolean handleSignin(final WebView webView, Uri uri) {
            boolean handled = false;

            // signin
            pendingCallback = uri.getQueryParameter("callback");
            // Without a signed-in user the login screen opens and the callback stays pending until
            // sendAuthState runs; otherwise the callback is answered now. This method always
            // reports the route as handled.
            if (AccountManager.getInstance(BrowserWebView.this.getContext()).getUser() == null)
                Router.login(BrowserWebView.this.getContext());
            else {
                sendAuthState();
            }
            handled = true;

            return handled;
        }

        private boolean handleNotify(WebView webView, Uri uri) {
            boolean handled = false;
            String name = uri.getQueryParameter("name");
            // Only name=notifysignin counts as handled; any other name, or no name, returns false.
            if (name != null && name.equals("notifysignin")) {
                if (uri.getQueryParameter("on") == null) {

                }

                if (uri.getQueryParameter("hour") == null) {

                }

                handled = true;
            }

            return handled;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);

            if (listener != null) {
                listener.onPageStarted(webView, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            if (listener != null) {
                listener.onPageFinished(webView, url);
            }
        }
    }

    static public interface PageListener {
        void onTitleReceived(WebView webView, String title);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }

    private PageListener listener;

    private class BrowserChromeClient extends WebChromeClient {

        /**
         * Set by onShowFileChooser and read through the outer view's getters.
         */
        public ValueCallback<Uri[]> filePathCallback;
        public FileChooserParams fileChooserParams;

        public FileChooserParams getFileChooserParams() {
            return fileChooserParams;
        }

        public ValueCallback<Uri[]> getFilePathCallback() {
            return filePathCallback;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> uriCallback, FileChooserParams params) {

            filePathCallback = uriCallback;
            fileChooserParams = params;

            // Opens a single-choice picker with the camera enabled, under request code 1001.
            // Returning true tells the WebView that the app handles the chooser, which must answer
            // filePathCallback later.
            io.valuesfeng.picker.Picker.from((Activity) getContext()).singleChoice().enableCamera(true).setEngine(new GlideEngine()).forResult(1001);

            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (listener != null) {
                listener.onTitleReceived(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            super.onConsoleMessage(consoleMessage);

            // Each level maps to a matching Log priority: TIP to verbose, LOG to info, and DEBUG,
            // WARNING and ERROR to their own priorities.
            if (consoleMessage.message() != null)
                switch (consoleMessage.messageLevel()) {
                    case TIP:
                        Log.v(TAG, consoleMessage.message());
                        break;
                    case LOG:
                        Log.i(TAG, consoleMessage.message());
                        break;
                    case DEBUG:
                        Log.d(TAG, consoleMessage.message());
                        break;
                    case WARNING:
                        Log.w(TAG, consoleMessage.message());
                        break;
                    case ERROR:
                        Log.e(TAG, consoleMessage.message());
                        break;
                }

            // Returning true marks every message as handled, including those with a null text that
            // are not logged.
            return true;
        }
    }

    /**
     * 用来收集触摸事件
     */
    private class TouchListener implements View.OnTouchListener {

        /**
         * Set by every touch and cleared by shouldOverrideUrlLoading; because it starts true, a
         * load before any touch still counts as touched.
         */
        private boolean touched = true;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // The first touch ends history recording for good; no shown code sets the flag back to
            // true.
            recordHistory = false;
            touched = true;

            // Returning false leaves the touch to the WebView's normal handling.
            return false;
        }
    }
}
