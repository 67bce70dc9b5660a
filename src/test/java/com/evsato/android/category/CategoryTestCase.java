package com.evsato.android.category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsato.android.R;
import com.evsato.android.module.function.network.bean.Post;
import com.evsato.android.module.function.network.bean.category.Collection;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the category and search tests: the store put back after each test, the ids a paged
 * list holds, a pick in the sort dropdown, extra posts and products for a second page.
 */
abstract class CategoryTestCase extends ServerTestCase {

    /**
     * The store lists these tests change; a list a test changes that is not named here is not put
     * back after it.
     */
    private static final String[] KEYS = {"posts", "items", "collections", "channel_groups",
            "favorite_lists", "subcategory_items"};
    /**
     * Each list is kept as JSON text, so the copy is fixed when saved and later edits in the store
     * cannot reach it.
     */
    private final Map<String, String> saved = new HashMap<>();
    /** The screen the tests route from (the router starts screens from an activity). */
    Activity host;

    @Before
    public void saveStore() {
        // Built fresh before each test so routing calls have an activity to start screens from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the store's lock for the whole copy, as every store access in these tests does.
        synchronized (store()) {
            for (String key : KEYS) {
                // A key the store lacks gives null here and throws, failing the test before it
                // runs.
                saved.put(key, store().data().get(key).toString());
            }
        }
    }

    @After
    public void restoreStore() {
        synchronized (store()) {
            for (Map.Entry<String, String> e : saved.entrySet()) {
                // Each saved list replaces the whole current list, so entries a test added or
                // edited in place are dropped.
                store().data().add(e.getKey(), new JsonParser().parse(e.getValue()));
            }
        }
    }

    /** The ids of the entries a paged list holds, in order (headers left out). */
    static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // getCount includes headers and footers; entries that are not a Post, Item or Collection
        // add nothing, so indexes here need not match list positions.
        for (int i = 0; i < list.getCount(); i++) {
            Object entry = list.getItemAtPosition(i);
            if (entry instanceof Post) {
                ids.add(((Post) entry).getId());
            } else if (entry instanceof Item) {
                ids.add(((Item) entry).getId());
            } else if (entry instanceof Collection) {
                ids.add(((Collection) entry).getId());
            }
        }
        return ids;
    }

    static List<String> list(String... ids) {
        return Arrays.asList(ids);
    }

    /** Waits until the list holds these ids. */
    static void waitForIds(ListView list, String... ids) {
        // The ids must match in order; the same ids in another order keep it waiting.
        waitFor(() -> ids(list).equals(list(ids)));
    }

    /** Scrolls to the last row, as a user's fling does. */
    static void scrollToEnd(ListView list) {
        frame();
        // The frame before lets the latest rows lay out so getCount is current; the one after lets
        // the list handle the new selection.
        list.setSelection(list.getCount() - 1);
        frame();
    }

    /** Taps the option in the dropdown the app showed last. */
    static void pickOption(int optionId) {
        // This is the latest popup of the whole app, so the dropdown must be opened just before
        // this call.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no dropdown shown", popup);
        popup.getContentView().findViewById(optionId).performClick();
        // Runs the work the click posted before the test checks anything.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the sort dropdown of a category screen's title bar (the button shows) and taps the option. */
    static void sortBy(Activity screen, int optionId) {
        ImageView sort = (ImageView) screen.findViewById(R.id.title_bar_right_image);
        // Fails here if the title bar shows no sort icon, rather than later with no dropdown.
        assertNotNull(sort.getDrawable());
        sort.performClick();
        pickOption(optionId);
    }

    /** Stores copies of post 1 with ids 900..; returns their ids. */
    static List<String> addPosts(int count) {
        List<String> ids = new ArrayList<>();
        synchronized (store()) {
            JsonArray posts = store().list("posts");
            // Every copy starts from post 1, which must be in the store; its fields other than id
            // and title carry over.
            JsonObject model = store().find("posts", "id", "1");
            for (int i = 0; i < count; i++) {
                JsonObject post = copy(model);
                // Ids count up from 900: count 23 gives "900" to "922".
                post.addProperty("id", String.valueOf(900 + i));
                post.addProperty("title", "更多攻略 " + i);
                posts.add(post);
                ids.add(String.valueOf(900 + i));
            }
        }
        return ids;
    }

    /** Taps a row of a list as a user does. */
    static void tapRow(ListView list, int position) {
        frame();
        // getChildAt takes an index among the rows on screen, so the position is made relative to
        // the first visible row; a row off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(getMainLooper()).idle();
    }

    /** The app started this screen for a URI ending with the path. */
    static void assertOpened(Class<? extends Activity> screen, String path) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // started screen in turn.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getDataString(), intent.getDataString().endsWith(path));
    }

    static JsonObject copy(JsonObject o) {
        // Copies through text, so editing the copy leaves the model in the store as it was.
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static ListView listOf(View root) {
        return (ListView) root.findViewById(R.id.paged_list);
    }

    /** Lets the main looper run a few frames (layout of what changed). */
    static void frame() {
        // Advances the main looper 100 ms: work posted with a delay up to that runs, longer delays
        // do not.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
