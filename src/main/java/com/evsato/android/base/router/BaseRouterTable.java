package com.evsato.android.base.router;

import android.content.Context;
import android.net.Uri;

import com.evsato.android.base.router.callback.RouterCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 路由表: its public methods annotated with {@link Route} and taking (Context, Uri, RouterCallback)
 * are the routes. Routes are tried by ascending priority; routes of equal priority by method
 * name, so routes with the same key are all kept and the first by name runs.
 */
public abstract class BaseRouterTable {

    /**
     * Created on first use: the route keys come from the subclass.
     */
    private List<RouteEntry> routes;

    /**
     * @return the request key of a uri
     */
    protected abstract String getRouterKey(Uri uri);

    /**
     * @return the config key of a route
     */
    protected abstract String getRouterKey(Route attribute);

    /**
     * @return the priority stored in a config key
     */
    protected abstract int getPriority(String routeKey);

    /**
     * @return whether a request key matches a config key
     */
    protected abstract boolean isRouterKeyMatch(String request_routeKey, String config_routeKey);

    /**
     * @return whether every required parameter of the route is in the query of the uri
     */
    protected boolean isParamValid(Route route, Uri uri) {
        for (String param : route.requiredParams()) {
            // A parameter given with no value, as in "?id=", is present as an empty string and
            // passes.
            if (uri.getQueryParameter(param) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the first route method matching the uri, or null
     */
    Method findRoute(Uri uri) {
        String requestKey = getRouterKey(uri);
        for (RouteEntry entry : getRoutes()) {
            // The first match in sorted order wins, so a lower priority shadows later routes with
            // the same key.
            if (isRouterKeyMatch(requestKey, entry.key)) {
                return entry.method;
            }
        }
        return null;
    }

    private List<RouteEntry> getRoutes() {
        // Built once on first use and kept for the life of the table.
        if (routes == null) {
            List<RouteEntry> list = new ArrayList<>();
            // getMethods returns only public methods, inherited ones included.
            for (Method method : getClass().getMethods()) {
                Route route = method.getAnnotation(Route.class);
                // An annotated method with other parameter types is left out without notice.
                if (route != null && isRouteMethod(method)) {
                    String key = getRouterKey(route);
                    list.add(new RouteEntry(method, key, getPriority(key)));
                }
            }
            Collections.sort(list, new Comparator<RouteEntry>() {
                @Override
                public int compare(RouteEntry a, RouteEntry b) {
                    if (a.priority != b.priority) {
                        // Compared rather than subtracted, so extreme priority values cannot
                        // overflow.
                        return a.priority < b.priority ? -1 : 1;
                    }
                    // getMethods has no fixed order, so ties sort by name to make the chosen route
                    // the same on every run.
                    return a.method.getName().compareTo(b.method.getName());
                }
            });
            routes = list;
        }
        return routes;
    }

    private static boolean isRouteMethod(Method method) {
        Class<?>[] types = method.getParameterTypes();
        return types.length == 3
                && types[0] == Context.class
                && types[1] == Uri.class
                && types[2] == RouterCallback.class;
    }

    private static class RouteEntry {
        final Method method;
        final String key;
        final int priority;

        RouteEntry(Method method, String key, int priority) {
            this.method = method;
            this.key = key;
            this.priority = priority;
        }
    }
}
