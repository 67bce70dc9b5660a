/*
 * Exercises the favourite list editor, opened the way the personal tab opens it. The list record
 * is read from the store, converted to a FavoriteList and handed over through Router.setCache
 * under fav_item before the route starts. The fav_edit button enters edit mode on one tap and
 * commits the name on the next. The tests rename a list and move an item, check that back leaves
 * edit mode before closing, and delete chosen items and then a whole list. They also check that
 * after a recreate the editor and the messages screen each hold one fragment.
 */
package com.evsato.android.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.favourite.activity.FavItemListEditActivity;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.evsato.android.module.notification.activity.NotificationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing one of my favourite lists, opened from the list on the personal tab.
 */
public class FavListEditTest extends SettingsTestCase {

    @Test
    public void aListIsRenamedAndAnItemMovedOnTheServer() {
        signIn("1");
        FavItemListEditActivity screen = open("201");
        GridView grid = (GridView) screen.findViewById(R.id.fav_grid);
        // List 201 holds two items in the seeded data.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("生日礼物", text(screen, R.id.fav_title));
        assertTrue(visibleTexts(grid).contains("¥39.90"));

        tap(screen.findViewById(R.id.fav_edit));
        type(screen, R.id.fav_list_name, "生日惊喜");
        // In edit mode a click selects the item at position 0; no view is needed to pass the
        // click.
        grid.performItemClick(null, 0, 0);
        tap(screen.findViewById(R.id.fav_move));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 0 of the move dialog is list 202, where the moved item then shows up.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // stored gives the field as JSON text, so an array of ids is compared as written JSON.
        waitFor(() -> "[\"103\"]".equals(stored("favorite_lists", "202", "item_ids")));
        assertEquals("[\"102\"]", stored("favorite_lists", "201", "item_ids"));
        // The moved item leaves the grid once the server confirms.
        waitFor(() -> grid.getAdapter().getCount() == 1);

        tap(screen.findViewById(R.id.fav_edit));
        // The second tap leaves edit mode and saves the name; a string field comes back as JSON
        // text with quotes.
        waitFor(() -> "\"生日惊喜\"".equals(stored("favorite_lists", "201", "name")));
        waitFor(() -> "生日惊喜".equals(text(screen, R.id.fav_title)));
    }

    @Test
    public void backLeavesEditModeFirstAndAnEmptyNameIsRefused() {
        signIn("1");
        FavItemListEditActivity screen = open("202");
        tap(screen.findViewById(R.id.fav_edit));
        // A name made only of a space is refused when edit mode is left.
        type(screen, R.id.fav_list_name, " ");
        tap(screen.findViewById(R.id.fav_edit));
        assertEquals("请填写收藏夹名称", ShadowToast.getTextOfLatestToast());
        // After the refusal the screen stays in edit mode.
        assertTrue(screen.findViewById(R.id.fav_edit_bar).isShown());

        type(screen, R.id.fav_list_name, "送爸妈");
        screen.onBackPressed();
        // The first back leaves edit mode without closing the screen.
        assertFalse(screen.findViewById(R.id.fav_edit_bar).isShown());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chosenItemsAndThenTheListAreDeleted() {
        synchronized (store()) {
            // Adds list 901 for user 1, so the deletions here leave the seeded lists 201 and 202
            // as they are.
            store().list("favorite_lists").add(new JsonParser().parse("{\"id\": \"901\", \"user_id\": \"1\","
                    + " \"name\": \"临时\", \"cover_image_url\": null, \"items_count\": 2, \"item_ids\": [\"101\", \"104\"]}"));
        }
        signIn("1");
        FavItemListEditActivity screen = open("901");
        GridView grid = (GridView) screen.findViewById(R.id.fav_grid);
        waitFor(() -> grid.getAdapter().getCount() == 2);

        tap(screen.findViewById(R.id.fav_edit));
        grid.performItemClick(null, 0, 0);
        // The selected item is deleted after the confirmation that follows.
        tap(screen.findViewById(R.id.fav_delete_items));
        confirm();
        waitFor(() -> "[\"101\"]".equals(stored("favorite_lists", "901", "item_ids")));
        waitFor(() -> grid.getAdapter().getCount() == 1);

        tap(screen.findViewById(R.id.fav_delete_list));
        confirm();
        // Deleting the list closes the screen; afterwards the store has no record with that id.
        waitFor(screen::isFinishing);
        assertNull(stored("favorite_lists", "901", "id"));
    }

    @Test
    public void theEditorAndMyMessagesStandOnceAfterARotation() {
        signIn("1");
        ActivityController<FavItemListEditActivity> editor = opened("201");
        // recreate tears the activity down and builds it again, as a rotation does; the count
        // checks that no second fragment was added.
        editor.recreate();
        assertEquals(1, fragmentsIn(editor.get(), R.id.container));
        tap(editor.get().findViewById(R.id.fav_edit));
        // After the recreate, edit mode still works and back leaves it without finishing.
        editor.get().onBackPressed();
        assertFalse(editor.get().isFinishing());

        ActivityController<NotificationActivity> messages = route(RouterTable.PAGE_NOTIFICATION);
        messages.recreate();
        assertEquals(1, fragmentsIn(messages.get(), R.id.container));
    }

    /** Opens the list as the personal tab does: handed over in the router's cache. */
    private static FavItemListEditActivity open(String listId) {
        return opened(listId).get();
    }

    private static ActivityController<FavItemListEditActivity> opened(String listId) {
        JsonObject list;
        synchronized (store()) {
            list = store().find("favorite_lists", "id", listId);
        }
        // Set before routing, so the list is in the cache when the screen starts.
        Router.setCache("fav_item", new Gson().fromJson(list, FavoriteList.class));
        return route(RouterTable.PAGE_FAV_ITEM_LIST_EDIT);
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the latest alert dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
