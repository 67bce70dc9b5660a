/*
 * A base class for the post tests. Before each test it sets up the application, a plain activity
 * to start routes from, and a cleared click guard. Its static helpers read posts and comments from
 * the shared store while holding the store's lock.
 */
package com.evsato.android.posts;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;



/**
 * Helpers of the post tests: a signed-in user, the double-tap guard cleared, the stored posts and
 * comments.
 */
abstract class PostsTestCase extends ServerTestCase {

    /**
     * Used by subclasses to read the next activity that was started.
     */
    Application app;
    /** The screen the user opens links from (a feed, a page). */
    Activity from;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        clearClickGuard();
    }

    static int storedPostField(String postId, String field) {
        // Locking on the store keeps this read from interleaving with other code that locks the
        // same object.
        synchronized (store()) {
            // A field missing from the post gives a null element and so a NullPointerException.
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
            // Scans every stored comment and compares post_id as a string, so a post's count is
            // the number of matching records.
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
