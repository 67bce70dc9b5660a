package com.evsato.android.base.router.callback;

import com.evsato.android.base.router.hooks.RequestHooks;

/**
 * Given to a route method, so that it can add work that runs after it.
 */
public interface RouterCallback {

    /**
     * Listeners run after the route method returns, in the order added, and only when it did not
     * throw.
     */
    void addListener(RequestHooks.PreRequestListener listener);
}
