package com.evsato.android.posts;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evsato.android.common.AccountManager;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stub.server.Store;

/**
 * Helpers of the post tests: a signed-in user, the double-tap guard cleared, the stored posts and
 * comments.
 */
abstract class PostsTestCase extends ServerTestCase {

    Application app;
    /** The screen the user opens links from (a feed, a page). */
    Activity from;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        clearClickGuard();
    }

    /** The double-tap guard keeps one wall clock for the JVM: a test's taps are a user's slow taps. */
    static void clearClickGuard() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** Opens a session on the stand-in and stores the user, as a sign-in does. */
    void signIn(String userId) {
        String token;
        User user;
        synchronized (store()) {
            token = store().signIn(userId);
            user = new Gson().fromJson(Store.publicUser(store().user(userId)), User.class);
        }
        AccountManager.getInstance(app).setCookie("session=" + token + "; Path=/");
        AccountManager.getInstance(app).setUser(user);
    }

    static int storedPostField(String postId, String field) {
        synchronized (store()) {
            return store().find("posts", "id", postId).get(field).getAsInt();
        }
    }

    static JsonObject storedComment(String field, String value) {
        synchronized (store()) {
            return store().find("post_comments", field, value);
        }
    }

    static int storedCommentCount(String postId) {
        synchronized (store()) {
            int count = 0;
            for (JsonElement e : store().list("post_comments")) {
                if (e.getAsJsonObject().get("post_id").getAsString().equals(postId)) {
                    count++;
                }
            }
            return count;
        }
    }

    static String text(TextView view) {
        return view.getText().toString();
    }
}
