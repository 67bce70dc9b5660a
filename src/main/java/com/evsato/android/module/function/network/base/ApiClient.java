package com.evsato.android.module.function.network.base;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.gifttalk.network.base.Host;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.AppConstants;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Builds Retrofit services for the app API (https://api.giftshop.example/v1), the shop API and
 * the config API (v2). Every request carries the app's User-Agent and, on the app's own hosts,
 * the session cookie.
 */
public class ApiClient {

    /**
     * The app API, v1, with the session cookie.
     */
    public static <T> T create(Context context, Class<T> service) {
        return create(context, false, service);
    }

    /**
     * @param shop true for the shop API, false for the app API
     */
    public static <T> T create(Context context, boolean shop, Class<T> service) {
        Host host = shop ? Host.ShopApi() : Host.Api();
        // The app and shop hosts both send the session cookie.
        return build(context, host.V1().build().toString(), true).create(service);
    }

    /**
     * A service on the given base URL (another site): it gets the User-Agent but not the session
     * cookie.
     */
    public static <T> T create(Context context, Class<T> service, String baseUrl) {
        // withSession false keeps the session cookie off other sites.
        return build(context, baseUrl, false).create(service);
    }

    /**
     * Same as create(context, service).
     */
    public static <T> T createService(Context context, Class<T> service) {
        return create(context, service);
    }

    /**
     * Same as create(context, shop, service).
     */
    public static <T> T createService(Context context, boolean shop, Class<T> service) {
        return create(context, shop, service);
    }

    /**
     * The config API: the app host, version 2.
     */
    public static <T> T createConfigService(Context context, Class<T> service) {
        return build(context, Host.Api().V2().build().toString(), true).create(service);
    }

    private static RestAdapter build(Context context, String endpoint, final boolean withSession) {
        // The interceptor keeps the application context, not the screen's, for as long as the
        // adapter lives.
        final Context appContext = context.getApplicationContext();
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("User-Agent",
                                System.getProperty("http.agent") + AppConstants.USER_AGENT_SUFFIX);
                        if (withSession) {
                            String cookie = AccountManager.getInstance(appContext).getCookie();
                            // With no session cookie, the header is left out rather than sent
                            // empty.
                            if (!TextUtils.isEmpty(cookie)) {
                                request.addHeader("Cookie", cookie);
                            }
                        }
                    }
                })
                .build();
    }
}
