/*
 * Tests the favourite-list screens under Robolectric with user 1 signed in before each test:
 * FavouritePresentsActivity, UserFavouritePresentsActivity, UserHomePageActivity and the
 * TransparentActivity that AlToolsBarClickReceiver starts. Screens are built from intents that
 * carry a FavoriteList or a product read from the test server's JSON store. Results are checked in
 * that store (favorite_lists item_ids, post likes, post_likes) as well as on screen. A screen's
 * private items list and loading flag are read by reflection through field, which ties these tests
 * to those exact field names. longList rebuilds list 299 with copied presents to test paging in
 * pages of 20.
 */
package com.cytavel.gifttalk.shopmisc;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cytavel.gifttalk.FavouritePresentsActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TransparentActivity;
import com.cytavel.gifttalk.UserFavouritePresentsActivity;
import com.cytavel.gifttalk.UserHomePageActivity;
import com.cytavel.gifttalk.bean.Product;
import com.cytavel.gifttalk.bean.ProductInstance;
import com.cytavel.gifttalk.receiver.AlToolsBarClickReceiver;
import com.cytavel.gifttalk.view.SearchArticleView;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.user.activity.LoginActivity;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import stub.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop half's favourite lists, user home and web-page toolbar against the server stand-in.
 */
public class ShopMiscTest extends ServerTestCase {

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        signInAs("1");
    }

    @Test
    public void selectedPresentMovesToTheChosenList() throws Exception {
        FavouritePresentsActivity screen = Robolectric.buildActivity(FavouritePresentsActivity.class,
                FavouritePresentsActivity.createIntent(app, list("201"))).setup().get();
        // The items field stays null until the first page arrives; list 201 holds two presents.
        waitFor(() -> field(screen, "items") != null && ((List<?>) field(screen, "items")).size() == 2);

        screen.findViewById(R.id.action_option).performClick();
        // The option dialog's edit entry turns on selection, so the following item click selects
        // rather than opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.edit).performClick();
        screen.onItemClick(null, null, 0, 0); // newest first: present 103
        screen.findViewById(R.id.move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView lists = (ListView) picker.findViewById(R.id.collection_list);
        // The picker offers a new-list row plus list 202; the list the present is already in, 201,
        // is left out.
        waitFor(() -> lists.getAdapter().getCount() == 2); // "new list" + 202 (201 itself is left out)
        // Position 1 is list 202, the row after the new-list row.
        lists.performItemClick(null, 1, 0);

        // The store shows the move only after the request is answered, so the test waits for 103
        // to leave 201 before checking 202.
        waitFor(() -> !itemIds("201").contains("103"));
        assertTrue(itemIds("202").contains("103"));
        assertTrue(itemIds("201").contains("102"));
    }

    @Test
    public void sharingAListPutsItsAddressOnTheClipboard() throws Exception {
        FavouritePresentsActivity screen = Robolectric.buildActivity(FavouritePresentsActivity.class,
                FavouritePresentsActivity.createIntent(app, list("201"))).setup().get();
        // Sharing needs the list loaded, so the test waits for at least one present.
        waitFor(() -> field(screen, "items") != null && !((List<?>) field(screen, "items")).isEmpty());

        screen.findViewById(R.id.action_option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        waitFor(clipboard::hasPrimaryClip);
        // The clipboard gets list 201's url as stored.
        assertEquals("https://www.shop.example/favorite_lists/201", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void presentsPageOnAfterTheListGrewAndAfterAFailedPage() throws Exception {
        longList(2);
        ActivityController<FavouritePresentsActivity> controller = Robolectric.buildActivity(FavouritePresentsActivity.class,
                FavouritePresentsActivity.createIntent(app, list("299"))).setup();
        FavouritePresentsActivity screen = controller.get();
        // Two presents fit on one page.
        waitFor(() -> size(screen) == 2); // all on one page
        // The list grows to 23 while the screen is open; the stop-and-restart cycle reloads it
        // from the first page, which holds 20.
        longList(23);
        controller.pause().stop().restart().start().resume();
        waitFor(() -> size(screen) == 20);

        ApiServer.start().stop(); // the end reached while the connection is lost
        // onScroll with first row 0, 20 visible and 20 in total means the end is showing, which
        // asks for the next page.
        screen.onScroll(null, 0, 20, 20);
        // The loading flag going back to false shows that a failed page does not leave the screen
        // stuck loading.
        waitFor(() -> !(Boolean) field(screen, "loading"));
        ApiServer.start();
        // List 299 is filled again after the restart, so the next page has presents to load.
        longList(23);
        screen.onScroll(null, 0, 20, 20);
        // 20 already shown plus the remaining 3 gives 23.
        waitFor(() -> size(screen) == 23);
    }

    @Test
    public void othersListTakesBatchCopyBeforeItLoadedAndPagesOnAgainAfterAReturn() throws Exception {
        longList(23);
        ActivityController<UserFavouritePresentsActivity> controller;
        // Holding the store's lock keeps the first page unanswered until the block ends, so the
        // batch copy tap lands before the list has loaded.
        synchronized (store()) { // nothing answered yet
            controller = Robolectric.buildActivity(UserFavouritePresentsActivity.class,
                    UserFavouritePresentsActivity.newIntent(app, list("299"))).setup();
            controller.get().findViewById(R.id.action_option).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.batch_copy).performClick();
        }
        UserFavouritePresentsActivity screen = controller.get();
        waitFor(() -> size(screen) == 20);
        screen.onScroll(null, 0, 20, 20);
        waitFor(() -> size(screen) == 23);
        // a present opened, and back: the first page again, then the rest
        controller.pause().stop().restart().start().resume();
        waitFor(() -> size(screen) == 20);
        screen.onScroll(null, 0, 20, 20);
        waitFor(() -> size(screen) == 23);
    }

    @Test
    public void userHomeOpensTheUsersFavouriteList() {
        Intent intent = new Intent(app, UserHomePageActivity.class).putExtra("userId", "2");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        ListView lists = (ListView) home.findViewById(R.id.user_favorite_lists);
        waitFor(() -> lists.getAdapter().getCount() == 1);
        // User 2 has one favourite list, shown under the name stored for it.
        assertEquals("我的心愿单", lists.getAdapter().getItem(0));

        lists.performItemClick(null, 0, 0);
        UserFavouritePresentsActivity next = nextActivity();
        // The opened screen gets list 203 as a serialized FavoriteList under the extra key
        // "favorite_list".
        FavoriteList opened = (FavoriteList) next.getIntent().getSerializableExtra("favorite_list");
        assertEquals("203", opened.getId());
        waitFor(() -> field(next, "items") != null && ((List<?>) field(next, "items")).size() == 1);
    }

    @Test
    public void userHomeArticleRowFavouritesThePost() {
        Intent intent = new Intent(app, UserHomePageActivity.class).putExtra("userId", "2");
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        ListView articles = (ListView) home.findViewById(R.id.user_articles);
        // The article list stays hidden until the article tab is clicked.
        assertEquals(View.GONE, articles.getVisibility());
        home.findViewById(R.id.article_tab).performClick();
        assertEquals(View.VISIBLE, articles.getVisibility());
        // User 2 liked post 1, so the liked-articles list has one row.
        waitFor(() -> articles.getAdapter().getCount() == 1); // user 2 liked post 1
        SearchArticleView row = (SearchArticleView) articles.getAdapter().getView(0, null, articles);
        // The row shows the post's title and its like count of 12.
        assertTrue(visibleTexts(row).containsAll(java.util.Arrays.asList("冬天送她一只暖手杯", "12")));

        row.findViewById(R.id.favourite).performClick();
        // The screen raises the count to 13 before the store is updated; the wait below then
        // checks the stored count.
        assertTrue(visibleTexts(row).contains("13"));
        waitFor(() -> likesOfPost1() == 13);
        synchronized (store()) {
            // The like is stored as a post_likes record for user 1 and post 1.
            assertTrue(store().list("post_likes").toString().contains("{\"user_id\":\"1\",\"post_id\":\"1\"}"));
        }

        // Setting the user to null signs out, so the same button starts LoginActivity instead of
        // liking.
        AccountManager.getInstance(app).setUser(null); // signed out: the row asks for login
        row.findViewById(R.id.favourite).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The stored count stays at 13 because nothing was sent while signed out.
        assertEquals(13, likesOfPost1());
    }

    @Test
    public void webPageFavouriteButtonAddsTheProductToThePickedList() {
        ProductInstance.setProduct(product("101"));
        TransparentActivity screen = toolbarClick("favorites");
        ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.collection_list);
        // Lists 201 and 202 are offered, and since neither holds 101, no row is checked.
        waitFor(() -> lists.getAdapter().getCount() == 2); // 201, 202: neither holds 101
        assertFalse(lists.isItemChecked(1));
        lists.performItemClick(null, 1, 0);
        // Picking a list finishes the toolbar screen at once; the store change is awaited
        // afterwards.
        assertTrue(screen.isFinishing());
        waitFor(() -> itemIds("202").contains("101"));
        assertFalse(itemIds("201").contains("101"));

        AccountManager.getInstance(app).setUser(null);
        // Signed out, the favourites directive goes to login instead of starting the list picker.
        new AlToolsBarClickReceiver().onReceive(app, new Intent("com.cytavel.AL_TOOLS_BAR_CLICK").putExtra("directive", "favorites"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShareButtonSharesTheProduct() {
        ProductInstance.setProduct(product("101"));
        TransparentActivity screen = toolbarClick("share");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // The WeChat share cannot complete because the client is not installed, yet the screen
        // still finishes.
        waitFor(screen::isFinishing); // the share stand-in: client not installed

        // Each directive starts its own toolbar screen, so the clipboard share is tried on a fresh
        // one.
        TransparentActivity again = toolbarClick("share");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_clipboard).performClick();
        waitFor(again::isFinishing);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets product 101's url.
        assertEquals("https://www.shop.example/items/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The toolbar's broadcast as the receiver handles it, and the screen it starts, in focus. */
    private TransparentActivity toolbarClick(String directive) {
        // Calls the receiver directly with the toolbar action and the directive extra, then builds
        // the activity it started from the intent recorded on the shadow application.
        new AlToolsBarClickReceiver().onReceive(app, new Intent("com.cytavel.AL_TOOLS_BAR_CLICK").putExtra("directive", directive));
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TransparentActivity.class, started).setup().windowFocusChanged(true).get();
    }

    private static Product product(String id) {
        synchronized (store()) {
            // The stored item JSON is read into a Product under the store's lock.
            return new Gson().fromJson(store().find("items", "id", id), Product.class);
        }
    }

    private static int likesOfPost1() {
        synchronized (store()) {
            return store().find("posts", "id", "1").get("likes_count").getAsInt();
        }
    }

    private static FavoriteList list(String id) {
        synchronized (store()) {
            return new Gson().fromJson(store().find("favorite_lists", "id", id), FavoriteList.class);
        }
    }

    private static List<String> itemIds(String listId) {
        synchronized (store()) {
            List<String> ids = new java.util.ArrayList<>();
            // item_ids holds the list's present ids as JSON strings.
            for (JsonElement e : store().find("favorite_lists", "id", listId).getAsJsonArray("item_ids")) {
                ids.add(e.getAsString());
            }
            return ids;
        }
    }

    /** List 299, of a user no other test signs in as, holding n presents (copies of 101). */
    private static void longList(int n) {
        // Creates list 299 for user 3 only if it is missing, and makes each copied present only
        // once. Every call sets item_ids to exactly n ids; for example, n = 23 gives 9000 to 9022.
        synchronized (store()) {
            JsonObject list = store().find("favorite_lists", "id", "299");
            if (list == null) {
                list = new JsonParser().parse("{id:'299',user_id:'3',name:'长清单',url:''}").getAsJsonObject();
                store().list("favorite_lists").add(list);
            }
            JsonArray ids = new JsonArray();
            for (int i = 0; i < n; i++) {
                String id = String.valueOf(9000 + i);
                if (store().find("items", "id", id) == null) {
                    // Re-parsing 101's text gives a separate object, so setting the new id leaves
                    // 101 itself unchanged.
                    JsonObject item = new JsonParser().parse(store().find("items", "id", "101").toString()).getAsJsonObject();
                    item.addProperty("id", id);
                    store().list("items").add(item);
                }
                ids.add(new JsonPrimitive(id));
            }
            // JsonObject.add replaces any earlier item_ids, so a smaller n shrinks the list.
            list.add("item_ids", ids);
        }
    }

    private static int size(Object screen) throws Exception {
        // A null items field, before the first page, counts as 0.
        return field(screen, "items") == null ? 0 : ((List<?>) field(screen, "items")).size();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, so the named
        // field must be declared on the screen's own class.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
