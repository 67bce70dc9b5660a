package com.cytavel.gifttalk.mine;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evsato.android.testing.ServerTestCase;

import org.robolectric.RuntimeEnvironment;


/**
 * Signs a seeded user in as the app does and reads the stand-in's store.
 */
public abstract class MineTestCase extends ServerTestCase {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A field of a stored user, as text ("" when absent). */
    protected static String storedUser(String userId, String field) {
        // Holds the store's lock like every other store read in these tests, so no request can
        // change the user halfway through this read.
        synchronized (store()) {
            return store().user(userId).has(field) ? store().user(userId).get(field).getAsString() : "";
        }
    }

    protected static String text(Activity activity, int id) {
        // Throws if the id is not in the activity or its view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
