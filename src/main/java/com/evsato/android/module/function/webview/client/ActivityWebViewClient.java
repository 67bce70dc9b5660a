package com.evsato.android.module.function.webview.client;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.ManifestUtils;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.request.DirectRequest;
import com.evsato.android.module.function.network.request.FavoriteListsRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.AppShare;
import com.evsato.android.module.function.share.bean.IShareInfo;
import com.evsato.android.module.function.share.bean.ShareInfo;
import com.evsato.android.module.function.view.FavoriteDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

/**
 * WebViewClient of the app's web views, bound to the activity that shows them. The app's own
 * links (scheme evsato) ask the app for something: the web routes (action, share-url, share-app,
 * request) are done here and answer the page's js callback; the other links go through the
 * Router, which opens the page they name (web links open in the browser). The web pages share the
 * app's session through a cookie.
 */
public class ActivityWebViewClient extends WebViewClient {

    /** The app's web site: its pages get the session cookie, its item links open the item. */
    public static final String WEB_HOST = "www.shop.example";

    /** A page's callback: the name of a function (dots allowed), called in the page's script. */
    public static final String CALLBACK_NAME = "[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*";

    private final Activity activity;

    public ActivityWebViewClient(Activity activity) {
        this.activity = activity;
        // Set before any page loads, so the first request already carries the session.
        refreshAuth();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Gives the web site the current session cookie; after a sign-out the cookie is cleared.
     */
    public void refreshAuth() {
        String cookie = AccountManager.getInstance(activity).getCookie();
        CookieManager manager = CookieManager.getInstance();
        // Without this the cookie manager ignores cookies and the session never reaches the site.
        manager.setAcceptCookie(true);
        // Signed out, the session cookie is replaced by one that expires at once (Max-Age=0),
        // which removes any stored one.
        manager.setCookie("http://" + WEB_HOST, TextUtils.isEmpty(cookie) ? "session=; Max-Age=0" : cookie);
    }

    /**
     * The app's own links and the web site's http item links (RouterTable.itemsFromHttp) are for
     * the app; other web links stay web pages.
     */
    protected boolean isRoutable(Uri uri) {
        // Every evsato link is for the app, whatever its host or path.
        if (RouterTable.SCHEME_DEFAULT.equals(uri.getScheme())) {
            return true;
        }
        // Only plain http on exactly WEB_HOST counts; https or another host with the same path
        // stays a web page.
        return RouterTable.SCHEME_HTTP.equals(uri.getScheme())
                && WEB_HOST.equals(uri.getHost())
                && uri.getPath() != null && uri.getPath().startsWith(RouterTable.PATH_ITEM);
    }

    /**
     * Does the web routes that answer the page: evsato:/action (type like_item or
     * get_runtime_info), /share-url, /share-app and /request.
     *
     * @return false when the uri is none of them (the Router takes it then)
     */
    protected boolean handleUri(WebView webView, Uri uri) {
        // Http item links are routable but are no web routes; returning false hands them to the
        // Router.
        if (!RouterTable.SCHEME_DEFAULT.equals(uri.getScheme())) {
            return false;
        }
        String path = Router.getPath(uri);
        if (path == null) {
            return false;
        }
        // With no callback the route still runs, but its result and errors reach no page function.
        String callback = uri.getQueryParameter(RouterTable.JS_CALLBACK);
        switch (path) {
            case RouterTable.PATH_ACTION:
                if (RouterTable.ACTION_RUNTIME_INFO.equals(Router.getType(uri))) {
                    invokeCallback(webView, callback, runtimeInfo());
                    return true;
                }
                if (RouterTable.ACTION_LIKE_ITEM.equals(Router.getType(uri))) {
                    likeItem(webView, uri, callback);
                    return true;
                }
                // An action of another type goes to the Router.
                return false;
            case RouterTable.PATH_SHARE_URL:
                String title = uri.getQueryParameter(RouterTable.PATH_SHARE_URL_PARAM_TITLE);
                String text = uri.getQueryParameter(RouterTable.PATH_SHARE_URL_PARAM_TEXT);
                String url = uri.getQueryParameter(RouterTable.PATH_SHARE_URL_PARAM_URL);
                // Only presence is checked, so empty values pass; the image url is optional.
                if (title == null || text == null || url == null) {
                    invokeError(webView, callback, "ArgumentError", "title, text and url are required.");
                    return true;
                }
                share(webView, new ShareInfo(title, uri.getQueryParameter(RouterTable.PATH_SHARE_URL_PARAM_IMAGE_URL), text, url), callback);
                return true;
            case RouterTable.PATH_SHARE_APP:
                share(webView, new AppShare(activity), callback);
                return true;
            case RouterTable.PATH_REQUEST:
                request(webView, uri, callback);
                return true;
            default:
                return false;
        }
    }

    /**
     * Links in the page: the web routes, then the Router (app pages, and web links in the
     * browser). A link nothing handles is left to the web view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Uri uri = Uri.parse(url);
        // handleUri is asked only for routable links, and when it answers false the Router still
        // gets its turn.
        if (isRoutable(uri) && handleUri(webView, uri)) {
            return true;
        }
        // When the Router does not handle the link, false lets the web view load it itself.
        return Router.route(activity, uri).isHandled();
    }

    /**
     * The app version and the signed-in user (null when signed out).
     */
    private Map<String, Object> runtimeInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("platform", "android");
        try {
            info.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The key is kept with a null value, so the page still receives a version field.
            info.put("version", null);
        }
        info.put("version_code", ManifestUtils.getVersionCode(activity));
        info.put("user", AccountManager.getInstance(activity).getUser());
        return info;
    }

    /**
     * liked=true lets the user pick a favourite list for the item (as the product page does);
     * otherwise the item leaves every list. The callback receives the new liked state.
     */
    private void likeItem(final WebView webView, Uri uri, final String callback) {
        // Signed out, the login page opens and the page's callback is never called.
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            Router.login(activity);
            return;
        }
        final String itemId = uri.getQueryParameter(RouterTable.ACTION_LIKE_ITEM_PARAM_ITEM_ID);
        // Only the literal "true" opens the dialog; any other value, or none, removes the item
        // from every list.
        if ("true".equals(uri.getQueryParameter(RouterTable.ACTION_LIKE_ITEM_PARAM_LIKED))) {
            // A one-element array, because the callback needs the dialog that the same statement
            // is creating and a local must be final before it is assigned.
            final FavoriteDialog[] dialog = new FavoriteDialog[1];
            dialog[0] = FavoriteDialog.newInstance(activity, itemId, new FavoriteDialog.Callback() {
                @Override
                public void onListSelected(final FavoriteList favoriteList, int favoritedCount) {
                    ApiCallback<ApiObject> done = new ApiCallback<ApiObject>(activity) {
                        @Override
                        public void onSuccess(ApiObject result, Response response) {
                            // The flag flips only after the server agreed, so the page receives
                            // the state the server now holds.
                            favoriteList.setFavorited(!favoriteList.isFavorited());
                            // Dismissed on success and on failure alike, so each dialog serves a
                            // single pick.
                            dialog[0].dismiss();
                            invokeCallback(webView, callback, favoriteList.isFavorited());
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            dialog[0].dismiss();
                            invokeError(webView, callback, "RequestError", error.getMessage());
                        }
                    };
                    FavoriteListsRequest request = ApiClient.create(activity, FavoriteListsRequest.class);
                    // A list already holding the item has it removed; any other list gets it
                    // added.
                    if (favoriteList.isFavorited()) {
                        request.deletePresentsRequest(favoriteList.getId(), itemId, done);
                    } else {
                        request.copyPresentsRequest(favoriteList.getId(), itemId, done);
                    }
                }
            });
            dialog[0].showDialog();
        } else {
            ApiClient.create(activity, FavoriteListsRequest.class).deleteInAllLists(itemId, new ApiCallback<ApiObject>(activity) {
                @Override
                public void onSuccess(ApiObject result, Response response) {
                    // After the removal the page is told the item is no longer liked.
                    invokeCallback(webView, callback, false);
                }

                @Override
                public void onFailure(ApiError error) {
                    invokeError(webView, callback, "RequestError", error.getMessage());
                }
            });
        }
    }

    private void share(final WebView webView, IShareInfo shareInfo, final String callback) {
        new ShareHelper().share(activity, shareInfo, new ShareCallback() {
            @Override
            public void onShareComplete(String platName) {
                invokeCallback(webView, callback, platName);
            }

            @Override
            public void onError(String error) {
                invokeError(webView, callback, "ShareError", error);
            }

            @Override
            public void onCancel() {
                // A cancelled share reaches the page as an error named UserCancellationError.
                invokeError(webView, callback, "UserCancellationError", "Request cancelled.");
            }
        });
    }

    /**
     * An API call for the page with the app's session: path, method (get, post or put; get when
     * absent) and the other query parameters as the call's parameters. The callback receives the
     * reply's data.
     */
    private void request(final WebView webView, Uri uri, final String callback) {
        String path = uri.getQueryParameter("path");
        String method = uri.getQueryParameter("method");
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // The names that control the call are not forwarded; every other parameter is, with
            // only the first value of a repeated name.
            if (!name.equals("path") && !name.equals("method") && !name.equals(RouterTable.JS_CALLBACK)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // An empty or missing path is refused before any request is made.
        if (TextUtils.isEmpty(path)) {
            invokeError(webView, callback, "ArgumentError", "path is required.");
            return;
        }
        // One leading slash is stripped, e.g. "/users/me" becomes "users/me".
        path = path.startsWith("/") ? path.substring(1) : path;
        ApiCallback<ApiObject> done = new ApiCallback<ApiObject>(activity) {
            @Override
            public void onSuccess(ApiObject result, Response response) {
                invokeCallback(webView, callback, result.getData());
            }

            @Override
            public void onFailure(ApiError error) {
                invokeError(webView, callback, "RequestError", error.getMessage());
            }
        };
        DirectRequest request = ApiClient.create(activity, DirectRequest.class);
        // Matched ignoring case; any other method, misspelt or absent, becomes a GET.
        if ("post".equalsIgnoreCase(method)) {
            request.requestPost(path, params, done);
        } else if ("put".equalsIgnoreCase(method)) {
            request.requestPut(path, params, done);
        } else {
            request.requestGet(path, params, done);
        }
    }

    /**
     * Calls the page's function callback(null, result), the result as JSON; a callback that is no
     * function name is not called.
     */
    protected void invokeCallback(WebView webView, String callback, Object result) {
        // The name is pasted into a javascript: url, so only a dotted identifier like "app.onDone"
        // is accepted; anything else drops the result.
        if (TextUtils.isEmpty(callback) || !callback.matches(CALLBACK_NAME)) {
            return;
        }
        try {
            webView.loadUrl("javascript: " + callback + "(null, " + AccountManager.getInstance(activity).serialize(result) + ");");
        } catch (IOException e) {
            // A result that cannot be serialized reaches the page as a ResultParsingError.
            invokeError(webView, callback, "ResultParsingError", "Cannot parsing result");
        }
    }

    /**
     * Calls the page's function callback(err) with an Error of this name and message; a callback
     * that is no function name is not called.
     */
    protected void invokeError(WebView webView, String callback, String name, String message) {
        if (TextUtils.isEmpty(callback) || !callback.matches(CALLBACK_NAME)) {
            return;
        }
        try {
            AccountManager manager = AccountManager.getInstance(activity);
            // Name and message are serialized as JSON strings, so quotes in them stay inside the
            // script's strings.
            webView.loadUrl("javascript: " + callback + "((function () { var err = new Error(); err.name = "
                    + manager.serialize(name) + "; err.message = " + manager.serialize(message) + "; return err; })());");
        } catch (IOException e) {
            // If the error itself cannot be serialized, the page gets no answer at all.
            e.printStackTrace();
        }
    }
}
