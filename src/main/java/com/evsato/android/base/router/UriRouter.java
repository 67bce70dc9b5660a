package com.evsato.android.base.router;

import android.content.Context;
import android.net.Uri;

import com.evsato.android.base.router.callback.RouteCallback;
import com.evsato.android.base.router.hooks.RequestHooks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一路由入口: opens a uri with the first registered table that has a matching route.
 */
public class UriRouter {

    /**
     * Shared by every caller; lookup follows registration order, so an earlier table wins on a uri
     * that two tables match.
     */
    private static final List<BaseRouterTable> tables = new ArrayList<>();

    private UriRouter() {
    }

    /**
     * Adds a router table; tables are tried in the order they were registered.
     */
    public static void register(BaseRouterTable table) {
        tables.add(table);
    }

    public static RouteResult open(Context context, Uri uri) {
        return open(context, uri, null);
    }

    /**
     * Runs the first matching route, then the listeners it added, then the callback.
     * A route that ran is handled; one that lacks a required parameter or throws is matched but
     * not handled.
     *
     * @param callback may be null; it does the caller's own work for the uri
     */
    public static RouteResult open(Context context, Uri uri, RouteCallback callback) {
        // Only the first table whose findRoute gives a method is used; when that route fails,
        // later tables are not tried.
        for (BaseRouterTable table : tables) {
            Method method = table.findRoute(uri);
            if (method == null) {
                continue;
            }
            // New for every call, so listeners added by one route never run for another.
            RequestHooks hooks = new RequestHooks();
            try {
                // The parameter check comes first; when it fails, the route method never runs.
                if (!table.isParamValid(method.getAnnotation(Route.class), uri)) {
                    return new RouteResult(true, false);
                }
                // Route methods must take (Context, Uri, RequestHooks) in this order; any other
                // signature throws here and counts as not handled.
                method.invoke(table, context, uri, hooks);
            } catch (Exception e) {
                e.printStackTrace();
                return new RouteResult(true, false);
            }
            // Only reached when the route returned normally; exceptions thrown by listeners or the
            // callback are not caught here and leave open().
            hooks.onPreRequest(context);
            if (callback != null) {
                // Its return value is ignored; the result is handled either way.
                callback.handle(context);
            }
            return new RouteResult(true, true);
        }
        // Also the result when no table is registered.
        return RouteResult.NOT_MATCHED;
    }
}
