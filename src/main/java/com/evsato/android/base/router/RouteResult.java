package com.evsato.android.base.router;

/**
 * 路由结果
 */
public class RouteResult {

    /**
     * No route matched the uri.
     */
    public static final RouteResult NOT_MATCHED = new RouteResult(false, false);

    /**
     * Three outcomes: not matched; matched but not handled; matched and handled. The router never
     * gives handled without matched.
     */
    private final boolean matched;
    private final boolean handled;

    RouteResult(boolean matched, boolean handled) {
        this.matched = matched;
        this.handled = handled;
    }

    /**
     * @return whether a route matched the uri (even if it then failed)
     */
    public boolean isMatched() {
        return matched;
    }

    /**
     * @return whether the route ran
     */
    public boolean isHandled() {
        return handled;
    }
}
