/*
 * Tests the signed-in user's notification list and the handler for opened pushes. The list screen
 * is opened through the app's router, and it loads its rows from the shared server store in pages.
 * Helpers add messages to the store's "notifications" list and count them, always under the
 * store's lock, because server threads read and write that list at the same time. Push handling is
 * checked by calling the receiver directly and popping the activities it started, newest first.
 */
package com.evsato.android.settings;

import android.content.Intent;
import android.widget.ListView;

import com.evsato.android.R;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.function.network.bean.notification.NotificationInfo;
import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.module.notification.activity.NotificationActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.post.activity.PostCommentActivity;
import com.evsato.android.module.product.activity.ProductActivity;
import com.evsato.android.module.receiver.NotificationPushReceiver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interaction messages, opened from the personal tab's badge, and push messages.
 */
public class NotificationsTest extends SettingsTestCase {

    @Test
    public void theBadgeOpensMyMessagesWhichAreThenMarkedRead() {
        // This message belongs to user 2, while the test signs in as user 1. Its read flag is
        // checked at the end to show that opening user 1's list leaves other users' messages
        // alone.
        addMessage("2", "90");
        signIn("1");
        ListView list = open();
        // The rows arrive asynchronously from the server, so the test polls until user 1's four
        // messages are in the adapter.
        waitFor(() -> list.getAdapter().getCount() == 4);
        NotificationInfo latest = (NotificationInfo) list.getAdapter().getItem(0);
        assertEquals("Mia", latest.getOperator().getNickname());
        assertEquals("Mia 回复了你的评论", latest.getTarget().getContent());

        // Marking the messages read is a side effect of opening the list and happens
        // asynchronously, so the test waits until user 1 has no unread messages left.
        waitFor(() -> unread("1") == 0);
        assertFalse(readFlag("90"));
    }

    @Test
    public void aTapOpensTheCommentsPostOrItemTheMessageTargets() {
        signIn("1");
        ListView list = open();
        waitFor(() -> list.getAdapter().getCount() == 4);

        // The view argument can be null because only the position and id are used. Rows 0, 2 and 3
        // each open a different screen, and row 1 is not tapped.
        list.performItemClick(null, 0, 0);
        Intent comments = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen gets the post through an "id" query parameter, while the item and
        // post screens get it in the URI path.
        assertEquals("1", comments.getData().getQueryParameter("id"));
        list.performItemClick(null, 2, 2);
        Intent item = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("/items/101", item.getData().getPath());
        list.performItemClick(null, 3, 3);
        Intent post = shadowOf(app()).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("/posts/2", post.getData().getPath());
    }

    @Test
    public void theNextPageComesInWhenTheListEnds() {
        // Adds 24 messages for user 2, with ids 100 to 123, on top of any that user 2 already has.
        for (int i = 0; i < 24; i++) {
            addMessage("2", String.valueOf(100 + i));
        }
        // The count includes the seeded messages, so it is at least 24. The first page of 20 rows
        // therefore cannot hold them all.
        int mine = messagesOf("2");
        signIn("2");
        ListView list = open();
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Selecting the last row of the first page, index 19, reaches the end of the list and
        // triggers the next page load.
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() == mine);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < mine; i++) {
            ids.add(((NotificationInfo) list.getAdapter().getItem(i)).getId());
        }
        // The set stays as large as the count only if every row has a distinct id. A message
        // repeated across pages would make the set smaller.
        assertEquals(mine, ids.size());
    }

    @Test
    public void anOpenedPushOpensTheItemItNames() {
        // The extra is the push's JSON payload, and it names item 101.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"item_id\":\"101\"}");
        new NotificationPushReceiver().onReceive(app(), push);

        // The home page first, then the item over it (the last started comes out first).
        Intent item = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("/items/101", item.getData().getPath());
        // The receiver starts the activity from the application context, not from an activity.
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        assertTrue((item.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /**
     * Starts the notification page the way the app links to it, builds and shows the activity, and
     * returns its list view.
     */
    private static ListView open() {
        NotificationActivity screen = SettingsTestCase.<NotificationActivity>route(RouterTable.PAGE_NOTIFICATION).get();
        return (ListView) screen.findViewById(R.id.notification_list);
    }

    /**
     * Each message is an unread "item_reply" for the given user, and its content embeds its id.
     */
    private static void addMessage(String userId, String id) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("user_id", userId);
        message.addProperty("kind", "item_reply");
        message.addProperty("read", false);
        message.addProperty("content", "第" + id + "条消息");
        // Server threads also use this list, so the add is made while holding the store's lock.
        synchronized (store()) {
            store().list("notifications").add(message);
        }
    }

    private static int unread(String userId) {
        return count(userId, true);
    }

    private static int messagesOf(String userId) {
        return count(userId, false);
    }

    /**
     * Counts the given user's messages under the store's lock. With unreadOnly false, every
     * message of the user counts. With it true, a message whose read flag is true fails the test
     * !(true && true) and is skipped.
     */
    private static int count(String userId, boolean unreadOnly) {
        int count = 0;
        synchronized (store()) {
            for (JsonElement e : store().list("notifications")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("user_id").getAsString().equals(userId) && !(unreadOnly && n.get("read").getAsBoolean())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Reads the boolean "read" field of the message with this id, found by its "id" property.
     */
    private static boolean readFlag(String id) {
        synchronized (store()) {
            return store().find("notifications", "id", id).get("read").getAsBoolean();
        }
    }
}
