package com.cytavel.gifttalk.spice.host;

import com.octo.android.robospice.SpiceManager;

/**
 * A screen that runs RoboSpice requests through its own SpiceManager.
 */
public interface SpiceHost {

    /**
     * Each screen returns its own manager, so its requests are tied to that screen.
     */
    SpiceManager getSpiceManager();
}
