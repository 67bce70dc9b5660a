package com.evsato.android.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: typing and tapping as a user, the toast shown, the events posted,
 * the code the stand-in "sent" by SMS, and a session opened on the stand-in. Conscrypt is off: as
 * the first security provider it breaks the JDK's TLS in the server stand-in.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
abstract class AccountTestCase extends ServerTestCase {

    /** Collects the EventMessages the screens post. */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        public void onEvent(EventMessage message) {
            // The greenrobot EventBus of this package finds handlers by the method name onEvent,
            // so renaming this method stops all collection.
            types.add(message.getType());
        }
    }

    final Events events = new Events();

    @Before
    public void listen() {
        // Unregistered in stopListening; otherwise the bus would keep this test's collector and
        // later tests would post into it.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
        // The code screen's resend countdown is static and outlives its screen: let its minute
        // pass, as a user would, so the next test finds the register button free.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A screen to route from (the router starts pages from an activity). */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static AccountManager accounts() {
        return AccountManager.getInstance(app());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a view; first waits out the app's guard against repeated taps (ClickGuard, wall clock).
     */
    static void tap(Activity activity, int id) {
        try {
            // ClickGuard measures the wall clock, which idling the looper does not advance, so
            // only a real sleep gets a tap past it. Keep it longer than the guard's interval, or
            // taps are silently dropped.
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the toast or dialog it shows is
        // visible to the next assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** The next screen the app opened of this type (others opened before it are passed over), shown. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T opened(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not opened");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean started() {
        // Peeks, so the started intent stays queued for whoever reads it next.
        return shadowOf(app()).peekNextStartedActivity() != null;
    }

    /** The last code the stand-in sent to the mobile, or null. */
    static String sentCode(String mobile) {
        // Every read of the store takes its lock, as all helpers here do.
        synchronized (store()) {
            // Codes live under verification_codes, keyed by mobile; the object is absent until the
            // first code is sent.
            JsonObject codes = store().data().getAsJsonObject("verification_codes");
            JsonElement code = codes == null ? null : codes.get(mobile);
            return code == null ? null : code.getAsString();
        }
    }

    static JsonObject storedUser(String mobile) {
        synchronized (store()) {
            return store().userByMobile(mobile);
        }
    }

    /** Opens a session on the stand-in for the user, as a sign-in would, and keeps its cookie. */
    static void signIn(String userId) {
        String token;
        synchronized (store()) {
            token = store().signIn(userId);
        }
        // The cookie has the form session=<token>; Path=/. AccountTest strips the session= prefix
        // to get the token back.
        accounts().setCookie("session=" + token + "; Path=/");
    }
}
