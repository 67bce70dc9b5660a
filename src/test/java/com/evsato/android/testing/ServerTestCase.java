package com.evsato.android.testing;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.module.function.network.bean.User;
import com.facebook.drawee.view.DraweeView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.ApiServer;
import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app under Robolectric against the API server stand-in: the server
 * runs for each test class, replies are waited for on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /**
     * Runs once per test class; store() and stopServer also reach the server through start().
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.start().stop();
    }

    /**
     * Each test starts on an empty event bus (the screens of earlier tests are never destroyed and
     * would go on answering its events), with this application's account manager on it.
     */
    @Before
    public void freshEventBus() {
        // Clearing the field makes the next EventBus.getDefault() build a new bus, so subscribers
        // left by earlier tests stay on the old one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(AccountManager.class, "instances")).clear();
        // Must come after the bus reset, so the manager made here is on the new bus.
        AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static Store store() {
        return ApiServer.start().store();
    }

    /** Opens a session on the stand-in and keeps it and the user as the app does after a sign-in. */
    protected static void signInAs(String userId) {
        String token;
        User user;
        // Both calls run under the store's monitor, so any code locking the same store sees them
        // as one step.
        synchronized (store()) {
            token = store().signIn(userId);
            // Goes through the store's public JSON, so the app gets its own User bean.
            user = new Gson().fromJson(Store.publicUser(store().user(userId)), User.class);
        }
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // A token "abc" gives the cookie "session=abc; Path=/".
        accounts.setCookie("session=" + token + "; Path=/");
        accounts.setUser(user);
    }

    /** The double-tap guard keeps one clock for the whole JVM: a test's taps are a user's slow taps. */
    protected static void clearClickGuard() {
        // Half of Long.MIN_VALUE, not the value itself: now minus it stays positive (about 4.6e18
        // plus now), where now minus Long.MIN_VALUE would wrap below zero.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    /** Idles the main looper until the condition holds (at most 10 s): network replies arrive there. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Wall-clock deadline, since network threads run in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the tasks posted so far; replies posted later are picked up on the next
                // round.
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Gives the network threads time to post, at 20 ms a round (up to about 500
                // rounds).
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A throwing condition or an interrupted sleep fails the test with its cause.
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** The next activity the app started, created and shown, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextActivity() {
        // Each call takes the intent off the queue, so repeated calls walk through the started
        // activities in order.
        Intent intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            // Only explicit intents are handled: an implicit one has no component, and this line
            // throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the activity sees its extras; setup() takes it through
            // create, start and resume.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fails unless every shown image view of a view tree has something to draw: its picture, or
     * (for a network picture, which never loads on the JVM) its placeholder background.
     */
    protected static void assertPicturesShow(View view) {
        // A hidden view's children are never checked, whatever their own visibility.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A DraweeView passes only with a background: its own drawable is not taken as a picture.
        if (view instanceof ImageView && view.getBackground() == null
                && (view instanceof DraweeView || ((ImageView) view).getDrawable() == null)) {
            fail("nothing to draw: " + view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertPicturesShow(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** How many fragments stand in the screen's container. */
    protected static int fragmentsIn(FragmentActivity activity, int containerId) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Null slots are skipped; a fragment's id is the id of the container it was added to.
            count += fragment != null && fragment.getId() == containerId ? 1 : 0;
        }
        return count;
    }

    /** The texts a user sees in a view tree. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Texts under a hidden view are left out, even where the children are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are dropped; texts come depth-first, a parent's text before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
