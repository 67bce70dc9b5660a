package com.evsato.android.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;


import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the settings tests: a signed-in user, screens opened through the router, taps past
 * the double-tap guard, and what the stand-in holds. Conscrypt is off: as the first security
 * provider it breaks the JDK's TLS in the server stand-in.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
abstract class SettingsTestCase extends ServerTestCase {

    /**
     * The Robolectric application shared by all helpers.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AccountManager accounts() {
        return AccountManager.getInstance(app());
    }

    /** Signs the user in as the app keeps it: the stored user and the session cookie. */
    static String signIn(String userId) {
        String token;
        JsonObject user;
        // Token and user are read together so they match.
        synchronized (store()) {
            token = store().signIn(userId);
            user = Store.publicUser(store().user(userId));
        }
        // The app sends this cookie on each request, as after a real sign-in.
        accounts().setCookie("session=" + token + "; Path=/");
        accounts().setUser(new Gson().fromJson(user, User.class));
        // This always clears the guest flag; a test that needs a guest sets it afterwards.
        accounts().setGuest(false);
        return token;
    }

    /** A screen of the app that links to others (as the personal tab does). */
    static Activity host() {
        // A plain activity serves as the context the router starts pages from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens a page the way the app links to it, and returns its controller. */
    static <T extends Activity> ActivityController<T> route(String page) {
        // The router's start is recorded by the application, and started() reads it back from
        // there.
        Router.page(host(), page);
        return started();
    }

    /** The activity the app started last, built and shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> started() {
        // Taking the intent removes it, so each start is read once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume, as when shown.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap by a user: never faster than the app's double-tap guard lets through. */
    static void tap(View view) {
        // Clearing the app's double-tap guard lets taps in a row all count.
        clearClickGuard();
        view.performClick();
        // Runs the main-thread work the click posted.
        shadowOf(getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, or null. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so a wait for a new message does not match a closed
        // one.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** A value of the stand-in's store, read under its lock. */
    static String stored(String list, String id, String field) {
        synchronized (store()) {
            JsonObject o = store().find(list, "id", id);
            // toString gives JSON text, so a string field keeps its quotes.
            return o == null ? null : o.get(field).toString();
        }
    }
}
