package com.evsato.android.base.router.hooks;

import android.content.Context;

import com.evsato.android.base.router.callback.RouterCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners that a route method added while it ran; they run once the route is done.
 */
public class RequestHooks implements RouterCallback {

    /**
     * Not synchronized; the router makes one instance per open() call.
     */
    private final List<PreRequestListener> listeners = new ArrayList<>();

    @Override
    public void addListener(PreRequestListener listener) {
        listeners.add(listener);
    }

    /**
     * Runs the listeners in the order they were added.
     */
    public void onPreRequest(Context context) {
        // A listener that adds another listener here makes the iteration throw
        // ConcurrentModificationException.
        for (PreRequestListener listener : listeners) {
            listener.onPreRequest(context);
        }
    }

    public interface PreRequestListener {
        void onPreRequest(Context context);
    }
}
