package com.cytavel.gifttalk.spice;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

/**
 * The RoboSpice manager of one screen, between its onStart and onStop. The request service
 * ({@link UncachedSpiceService}, which the manifest must declare) is bound on the screen's first
 * request, so screens that make none never bind it.
 */
public class SpiceRequestManager {

    private final SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);

    /** The started screen; null while it is stopped. */
    private Context context;

    public void start(Context context) {
        this.context = context;
    }

    public void stop() {
        // Cleared first, so a getSpiceManager call after stop does not bind again.
        context = null;
        if (spiceManager.isStarted()) {
            // Only a manager that was started is stopped; one never started needs nothing.
            spiceManager.shouldStop();
        }
    }

    /**
     * The manager, bound to the request service while the screen is started.
     */
    public SpiceManager getSpiceManager() {
        // While the screen is stopped, the manager is handed out without being started.
        if (context != null && !spiceManager.isStarted()) {
            spiceManager.start(context);
        }
        return spiceManager;
    }

    /** Same manager as {@link #getSpiceManager()} (an older name). */
    public SpiceManager getSpiceManagerA() {
        return getSpiceManager();
    }

    /** Same manager as {@link #getSpiceManager()} (an older name). */
    public SpiceManager getSpiceManagerB() {
        return getSpiceManager();
    }
}
