package com.evsato.android.base.router.callback;

import android.content.Context;

/**
 * 转发回调: given by the caller of a route, run after the matched route.
 */
public interface RouteCallback {

    /**
     * @return whether the caller handled the uri
     */
    boolean handle(Context context);
}
