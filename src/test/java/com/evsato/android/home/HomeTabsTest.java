/*
 * Starts the home screen once per test and switches between its three tabs. Each tab's page is
 * checked for the texts the server data yields, and taps on it are checked by the activity each
 * one starts. Tests edit store keys under the store's lock. A snapshot taken before each test is
 * written back after the activity is destroyed. Started activities are read from the application's
 * queue in order through opened, so the asserts follow the order of the taps. Waits poll the
 * visible texts because each list arrives by its own request.
 */
package com.evsato.android.home;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.component.view.LoopViewPager;
import com.evsato.android.module.category.activity.PostCollectionActivity;
import com.evsato.android.module.category.activity.PostListChannelActivity;
import com.evsato.android.module.category.activity.PostListCollectionActivity;
import com.evsato.android.module.category.activity.ProductListActivity;
import com.evsato.android.module.favourite.activity.FavItemListEditActivity;
import com.evsato.android.module.function.network.bean.FavoriteList;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.module.homepage.adapter.HomePagerAdapter;
import com.evsato.android.module.notification.activity.NotificationActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.search.activity.SearchActivity;
import com.evsato.android.module.setting.activity.SettingActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's three tabs against the API server stand-in: what each lists, where a tap
 * leads, the personal page signed in and out, and the empty states. A tall screen keeps every row
 * of a list on screen.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class HomeTabsTest extends ServerTestCase {

    /**
     * JSON text of the six store keys that tests here change, taken before each test.
     */
    private final Map<String, String> saved = new HashMap<>();
    /**
     * Built on the first openTab call and reused by later calls, so one test can visit several
     * tabs of a single home screen. It stays null when a test opens no tab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void saveStore() {
        synchronized (store()) {
            for (String key : new String[]{"posts", "post_likes", "favorite_lists", "product_tree",
                    "channel_groups", "collections"}) {
                // Kept as text, so later edits to the live arrays, such as added posts or likes,
                // cannot reach the snapshot.
                saved.put(key, store().data().get(key).toString());
            }
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The screen is torn down before the store is rewritten.
            controller.pause().stop().destroy();
        }
        synchronized (store()) {
            for (Map.Entry<String, String> e : saved.entrySet()) {
                // Each key gets a freshly parsed tree, so the next test starts from the saved
                // data.
                store().data().add(e.getKey(), new JsonParser().parse(e.getValue()));
            }
        }
    }

    @Test
    public void homeTabShowsBannersAndFeedAndRoutesTaps() {
        View home = openTab(R.id.home_tab, 0);
        LoopViewPager banners = (LoopViewPager) home.findViewById(R.id.home_banner_pager);
        ViewGroup secondary = (ViewGroup) home.findViewById(R.id.home_secondary_banners);
        // the feed and the two kinds of banner come by separate requests
        waitFor(() -> visibleTexts(home).containsAll(storedTitles()) && banners.getRealCount() == 3
                && secondary.getChildCount() == 3);
        // One more frame lays out what the last response changed before the pictures are checked.
        frame();
        // Banners and covers never load on the JVM: their placeholders show.
        assertPicturesShow(home);

        // The title of post 2, so its screen must open for /posts/2.
        tapText(home, "毕业季：给室友的十件小礼物");
        assertTrue(opened(PostActivity.class).getDataString().endsWith("/posts/2"));
        // The banner on show is the first: a topic.
        shownPage(banners).performClick();
        assertTrue(opened(PostListCollectionActivity.class).getDataString().endsWith("/topics/1"));
        // The first secondary banner leads to the channel with tag 1.
        secondary.getChildAt(0).performClick();
        assertTrue(opened(PostListChannelActivity.class).getDataString().endsWith("/tags/1"));
        home.findViewById(R.id.home_search).performClick();
        opened(SearchActivity.class);
    }

    @Test
    public void homeFeedLoadsTheNextPageAtTheEnd() {
        synchronized (store()) {
            JsonArray posts = store().list("posts");
            // Copies the first stored post 21 times. The ids are "90" + i, which gives 900 to 909
            // and then 9010 to 9020, and the titles run from 0 to 20.
            for (int i = 0; i < 21; i++) {
                JsonObject post = new JsonParser().parse(posts.get(0).toString()).getAsJsonObject();
                post.addProperty("id", "90" + i);
                post.addProperty("title", "更多攻略 " + i);
                posts.add(post);
            }
        }
        View home = openTab(R.id.home_tab, 0);
        AdapterView<?> list = (AdapterView<?>) home.findViewById(R.id.home_post_list);
        // The header and one page of 20.
        waitFor(() -> list.getCount() == 21);
        frame();
        // Selecting the last row stands in for a scroll to the end and makes the list ask for the
        // next page.
        list.setSelection(list.getCount() - 1);
        // 26 rows are the header plus 25 posts: the first page of 20 and 5 more on the second.
        waitFor(() -> list.getCount() == 26);
        frame();
        // A second scroll to the end must not add rows, since every post is already listed.
        list.setSelection(list.getCount() - 1);
        frame();
        assertEquals(26, list.getCount());
        // Title 20 belongs to the last copy, so the second page really reached the screen.
        assertTrue(visibleTexts(home).contains("更多攻略 20"));
    }

    @Test
    public void discoveryTabListsChannelsTopicsAndCategories() {
        View discovery = openTab(R.id.discovery_tab, 1);
        waitFor(() -> visibleTexts(discovery).containsAll(Arrays.asList(
                "送女友", "纪念日", "冬天里的暖心小物", "毕业季礼物清单", "家居", "杯具", "充电宝")));

        tapText(discovery, "送女友");
        assertTrue(opened(PostListChannelActivity.class).getDataString().endsWith("/tags/1"));
        // The channel's title is handed over through the router's cache, not through the intent.
        assertEquals("送女友", Router.getCache("title"));
        tapText(discovery, "毕业季礼物清单");
        assertTrue(opened(PostListCollectionActivity.class).getDataString().endsWith("/topics/2"));
        tapText(discovery, "全部");
        opened(PostCollectionActivity.class);

        // Shows the discovery pager's second page, where the categories are.
        discovery.findViewById(R.id.item_indicator_tab_1).performClick();
        assertEquals(1, ((ViewPager) discovery.findViewById(R.id.discovery_pager)).getCurrentItem());
        tapText(discovery, "杯具");
        // A subcategory opens the product list with its own id (11) and collection_type 2. A top
        // category (below) uses id 2 and collection_type 1.
        Intent sub = opened(ProductListActivity.class);
        assertEquals("11", sub.getData().getQueryParameter("id"));
        assertEquals("2", sub.getData().getQueryParameter("collection_type"));
        assertEquals("杯具", Router.getCache("categoriesName"));
        tapText(discovery, "数码");
        Intent category = opened(ProductListActivity.class);
        assertEquals("2", category.getData().getQueryParameter("id"));
        assertEquals("1", category.getData().getQueryParameter("collection_type"));
    }

    @Test
    public void personalTabShowsTheUserAndTheirLists() {
        // Signed in before the tab opens, so the page loads user 1's data.
        signIn("1");
        synchronized (store()) {
            // Appended after the stored likes, this like of post 4 is the latest, which the
            // ordering check below relies on.
            JsonObject like = new JsonObject();
            like.addProperty("user_id", "1");
            like.addProperty("post_id", "4");
            store().list("post_likes").add(like);
        }
        View page = openTab(R.id.personal_tab, 2);
        waitFor(() -> visibleTexts(page).containsAll(Arrays.asList(
                "小礼", "送爸妈的智能小家电", "毕业季：给室友的十件小礼物", "生日礼物", "送爸妈")));
        // The wishlist entry is expected to be absent for user 1.
        assertFalse(visibleTexts(page).contains("我的心愿单"));
        // The latest like comes first.
        List<String> texts = visibleTexts(page);
        assertTrue(texts.indexOf("送爸妈的智能小家电") < texts.indexOf("毕业季：给室友的十件小礼物"));
        // The poller's unread count (3 unread notifications of user 1) shows on the badge.
        waitFor(() -> "3".equals(text(page, R.id.page_unread_count)));

        tapText(page, "送爸妈的智能小家电");
        assertTrue(opened(PostActivity.class).getDataString().endsWith("/posts/4"));
        tapText(page, "生日礼物");
        opened(FavItemListEditActivity.class);
        // The tapped favourite list itself reaches the next screen through the router cache, and
        // its id is 201.
        assertEquals("201", ((FavoriteList) Router.getCache("fav_item")).getId());
        page.findViewById(R.id.page_notification).performClick();
        opened(NotificationActivity.class);
        page.findViewById(R.id.page_setting).performClick();
        opened(SettingActivity.class);
    }

    @Test
    public void personalTabSignedOutPromptsAndFollowsSignInAndOut() {
        // No sign-in, so the page must show its signed-out prompts.
        View page = openTab(R.id.personal_tab, 2);
        frame();
        assertTrue(visibleTexts(page).contains("未登录"));
        // Two sections each show the sign-in prompt.
        assertEquals(2, count(visibleTexts(page), "登录后查看"));

        // The login dialog opens in the window, outside the tab's page, so it is searched for from
        // the decor view.
        page.findViewById(R.id.invite_friend_item).performClick();
        View decor = main.getWindow().getDecorView();
        assertTrue(visibleTexts(decor).contains(main.getString(R.string.login_dialog_title)));
        tapText(decor, main.getString(R.string.login_dialog_first));
        opened(LoginMaskActivity.class);
        tapText(page, "登录后查看");
        opened(LoginMaskActivity.class);

        // The account now holds user 2. Posting event 20 with that user makes the page show user
        // 2's data and wishlist.
        User user = signIn("2");
        de.greenrobot.event.EventBus.getDefault().post(new EventMessage(20, user));
        waitFor(() -> visibleTexts(page).containsAll(Arrays.asList(
                "Mia", "冬天送她一只暖手杯", "我的心愿单")));

        // Event 21 alone, without a change to the accounts, turns the page back to its signed-out
        // state.
        de.greenrobot.event.EventBus.getDefault().post(new EventMessage(21));
        frame();
        assertTrue(visibleTexts(page).contains("未登录"));
        assertFalse(visibleTexts(page).contains("我的心愿单"));
    }

    @Test
    public void emptyListsShowTheirEmptyState() {
        synchronized (store()) {
            for (String key : new String[]{"posts", "post_likes", "favorite_lists", "product_tree",
                    "channel_groups", "collections"}) {
                // Every key this test empties is among those saved, so tearDown puts all of them
                // back.
                store().data().add(key, new JsonArray());
            }
        }
        // Signed in, so the personal tab shows its empty lists instead of the sign-in prompts.
        signIn("1");
        View home = openTab(R.id.home_tab, 0);
        waitFor(() -> visibleTexts(home).contains("暂时没有攻略"));
        View discovery = openTab(R.id.discovery_tab, 1);
        // The empty text appears twice on the discovery tab.
        waitFor(() -> count(visibleTexts(discovery), "暂时没有分类") == 2);
        View page = openTab(R.id.personal_tab, 2);
        waitFor(() -> visibleTexts(page).containsAll(Arrays.asList("还没有喜欢的攻略", "还没有收藏夹")));
    }

    // ------------------------------------------------------------------ helpers

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens a session on the stand-in for the user and stores the user, as a sign-in does. */
    private static User signIn(String userId) {
        // Opens the session and copies the public form of the user under the store's lock. The
        // account is then given the matching cookie, "session=<token>; Path=/", and the user
        // parsed with Gson.
        String token;
        JsonObject user;
        synchronized (store()) {
            token = store().signIn(userId);
            user = Store.publicUser(store().user(userId));
        }
        AccountManager accounts = AccountManager.getInstance(app());
        accounts.setCookie("session=" + token + "; Path=/");
        User signedIn = new Gson().fromJson(user, User.class);
        accounts.setUser(signedIn);
        accounts.setLoggedIn(true);
        return signedIn;
    }

    /** Starts the home screen if needed, taps a tab and returns that tab's page. */
    private View openTab(int tabId, int index) {
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
        }
        // Tapping the tab button must select the pager page at index, which the assert checks.
        main.findViewById(tabId).performClick();
        frame();
        ViewPager pager = (ViewPager) main.findViewById(R.id.content);
        assertEquals(index, pager.getCurrentItem());
        // The adapter keeps each tab's fragment, so the page's view is read from it.
        Fragment fragment = ((HomePagerAdapter) pager.getAdapter()).getFragment(index);
        return fragment.getView();
    }

    /**
     * Titles of all stored posts in store order. The home test waits until every one of them is on
     * screen.
     */
    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        synchronized (store()) {
            for (JsonElement e : store().list("posts")) {
                titles.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    /** Lets the main looper run a few frames (layout of what changed). */
    private static void frame() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // Gives null while the view is not VISIBLE, so a hidden badge never matches a count.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        for (String t : texts) {
            if (t.equals(text)) {
                n++;
            }
        }
        return n;
    }

    /** The activity the app started last; fails unless it is of the given class. */
    private static Intent opened(Class<?> activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call checks
        // the next started activity in turn.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + activity.getSimpleName(), intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The page of a pager that is on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one in view. For
            // example, with pages 720 wide and scrollX 720, the page at left 720 is chosen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Taps the visible text as a user would: its clickable view, or its row of a list. */
    private static void tapText(View root, String text) {
        // Climbs from the matched text toward the root. The first view that has its own click
        // listener is clicked. Failing that, the first view whose parent is an AdapterView is
        // item-clicked as that list's row.
        View view = find(root, text);
        assertNotNull("not shown: " + text, view);
        while (true) {
            ViewParent parent = view.getParent();
            // The view's own listener is checked before its parent, so a clickable view inside a
            // list row wins over the row.
            if (view.hasOnClickListeners()) {
                view.performClick();
                break;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                break;
            }
            view = (View) parent;
        }
        // Runs whatever the tap posted to the main looper before the caller reads its effect.
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Hidden views and everything under them are skipped, so only text a user could see is
        // matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
