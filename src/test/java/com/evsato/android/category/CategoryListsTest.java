/*
 * Opens the category screens through their routes from host and checks their lists by row id, in
 * order, as the server returns them. Some tests first add posts, topics or items to the server
 * store, so a second page or a changed ranking can be seen. Sorting is done through the title
 * bar's options, and tapping a row is checked against the page and path it opens. Title text is
 * passed through the Router cache: set before routing, or left there by the screen a row was
 * tapped on.
 */
package com.evsato.android.category;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.category.activity.PostCollectionActivity;
import com.evsato.android.module.category.activity.PostListChannelActivity;
import com.evsato.android.module.category.activity.PostListCollectionActivity;
import com.evsato.android.module.category.activity.ProductListActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.product.activity.ProductActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel, topic, all-topics and category product screens opened by their routes: what they
 * list, the sort picked in the title bar, the next page at the end, where a tap leads.
 */
public class CategoryListsTest extends CategoryTestCase {

    @Test
    public void channelListsItsPostsSortedByThePickedOption() {
        // The channel screen takes its title from the Router cache, so it is set before routing.
        Router.setCache(Router.KEY_TITLE, "生日");
        Router.tags(host, "4");
        PostListChannelActivity screen = nextActivity();
        assertEquals("生日", screen.getTitleBar().getTitle());
        ListView list = listOf(screen.getWindow().getDecorView());
        waitForIds(list, "1", "2");
        assertTrue(visibleTexts(list).contains("冬天送她一只暖手杯"));
        assertPicturesShow(screen.getWindow().getDecorView());

        // Ranking: post 2 has 30 likes, post 1 has 12.
        sortBy(screen, R.id.sort_ranking);
        // Under ranking, post 2 with 30 likes comes before post 1 with 12.
        waitForIds(list, "2", "1");
        sortBy(screen, R.id.sort_none);
        waitForIds(list, "1", "2");

        // Under the default order restored above, row 1 is post 2.
        tapRow(list, 1);
        assertOpened(PostActivity.class, "/posts/2");
    }

    @Test
    public void channelAndAllTopicsShowOneListAfterARotation() {
        Router.tags(host, "4");
        // The channel intent is taken by hand so the screen can be built in a controller that can
        // recreate it.
        Intent channel = shadowOf(host).getNextStartedActivity();
        ActivityController<PostListChannelActivity> screen = Robolectric.buildActivity(PostListChannelActivity.class, channel).setup();
        // Recreating stands for a rotation; one fragment in the container means the restored one
        // was not added again.
        screen.recreate();
        assertEquals(1, fragmentsIn(screen.get(), R.id.container));
        ListView list = listOf(screen.get().getWindow().getDecorView());
        waitForIds(list, "1", "2");
        sortBy(screen.get(), R.id.sort_ranking);
        waitForIds(list, "2", "1");

        ActivityController<PostCollectionActivity> topics = Robolectric.buildActivity(PostCollectionActivity.class).setup();
        topics.recreate();
        assertEquals(1, fragmentsIn(topics.get(), R.id.container));
    }

    @Test
    public void channelLoadsTheNextPageAtTheEnd() {
        // Twenty-one new posts go into the channel opened below as 5.
        List<String> more = addPosts(21);
        synchronized (store()) {
            JsonArray postIds = store().list("channel_groups").get(1).getAsJsonObject()
                    .getAsJsonArray("channels").get(1).getAsJsonObject().getAsJsonArray("post_ids");
            for (String id : more) {
                postIds.add(new JsonPrimitive(id));
            }
        }
        Router.tags(host, "5");
        ListView list = listOf(nextActivity().getWindow().getDecorView());
        // The first page holds 20 rows; scrolling to the end loads the 21st, and the rows then
        // equal exactly the added posts, so the channel had none before.
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        waitFor(() -> ids(list).equals(more));
    }

    @Test
    public void unknownChannelShowsTheServersMessage() {
        Router.tags(host, "99");
        ListView list = listOf(nextActivity().getWindow().getDecorView());
        // The server's message is shown as a toast and the list stays empty.
        waitFor(() -> "频道不存在: 99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getCount());
    }

    @Test
    public void topicShowsItsPostsAndTitle() {
        Router.topics(host, 1);
        PostListCollectionActivity screen = nextActivity();
        ListView list = listOf(screen.getWindow().getDecorView());
        waitForIds(list, "1", "2");
        // Here the title comes from the topic's data, not from the cache.
        assertEquals("冬天里的暖心小物", screen.getTitleBar().getTitle());

        // The topic_id form of the route (no authority).
        Intent intent = new Intent(host, PostListCollectionActivity.class)
                .setData(Uri.parse("evsato:///topics?topic_id=2"));
        PostListCollectionActivity second = Robolectric.buildActivity(PostListCollectionActivity.class, intent).setup().get();
        waitForIds(listOf(second.getWindow().getDecorView()), "2");
        assertEquals("毕业季礼物清单", second.getTitleBar().getTitle());
    }

    @Test
    public void allTopicsPageThroughAndOpenATopic() {
        // Twenty-one copies of the third topic, with ids 100 to 120, follow the three existing
        // topics.
        synchronized (store()) {
            JsonArray topics = store().list("collections");
            for (int i = 0; i < 21; i++) {
                JsonObject topic = copy(topics.get(2).getAsJsonObject());
                topic.addProperty("id", String.valueOf(100 + i));
                topics.add(topic);
            }
        }
        Router.page(host, RouterTable.PAGE_POST_COLLECTION);
        PostCollectionActivity screen = nextActivity();
        ListView list = listOf(screen.getWindow().getDecorView());
        waitFor(() -> list.getCount() == 20);
        assertEquals(list("1", "2", "3"), ids(list).subList(0, 3));
        scrollToEnd(list);
        // The first page holds 20; the next brings the total to 24, which is 3 original topics
        // plus 21 copies, with id 120 last at index 23.
        waitFor(() -> list.getCount() == 24);
        assertEquals("120", ids(list).get(23));

        tapRow(list, 1);
        assertOpened(PostListCollectionActivity.class, "/topics/2");
        // Tapping a topic leaves its title in the cache for the topic screen.
        assertEquals("毕业季礼物清单", Router.getCache(Router.KEY_TITLE));
    }

    @Test
    public void categoryProductsSortByPriceAndRanking() {
        Router.setCache(Router.KEY_CATEGORIES_NAME, "家居");
        Router.productCollection(host, "1");
        ProductListActivity screen = nextActivity();
        assertEquals("家居", screen.getTitleBar().getTitle());
        ListView list = listOf(screen.getWindow().getDecorView());
        // Category 1 holds subcategories 11 (101) and 12 (102, 103).
        waitForIds(list, "101", "102", "103");
        // Prices are shown with the currency sign and two decimals.
        assertTrue(visibleTexts(list).contains("¥89.00"));

        sortBy(screen, R.id.sort_price_ascending);
        // Ascending price puts 103 first and 102 last; descending is the reverse.
        waitForIds(list, "103", "101", "102");
        sortBy(screen, R.id.sort_price_descending);
        waitForIds(list, "102", "101", "103");
        // Ranking: the product in the most favourite lists first (103 is in a second list now).
        synchronized (store()) {
            store().list("favorite_lists").get(1).getAsJsonObject().getAsJsonArray("item_ids").add(new JsonPrimitive("103"));
        }
        sortBy(screen, R.id.sort_ranking);
        // 103 now leads by favourite lists, and 101 stays ahead of 102.
        waitForIds(list, "103", "101", "102");

        // Row 0 under ranking is product 103.
        tapRow(list, 0);
        assertOpened(ProductActivity.class, "/items/103");
    }

    @Test
    public void subcategoryProductsLoadTheNextPageAtTheEnd() {
        // Twenty-two copies of the first item, ids 500 to 521, are added to the items and to
        // subcategory 22.
        synchronized (store()) {
            JsonArray items = store().list("items");
            JsonArray sub = store().data().getAsJsonObject("subcategory_items").getAsJsonArray("22");
            for (int i = 0; i < 22; i++) {
                JsonObject item = copy(items.get(0).getAsJsonObject());
                item.addProperty("id", String.valueOf(500 + i));
                items.add(item);
                sub.add(new JsonPrimitive(String.valueOf(500 + i)));
            }
        }
        Router.productSubCollection(host, "22");
        ListView list = listOf(nextActivity().getWindow().getDecorView());
        waitFor(() -> list.getCount() == 20);
        scrollToEnd(list);
        // 20 rows on the first page, then 22 after the next, ending with id 521 at index 21.
        waitFor(() -> list.getCount() == 22);
        assertEquals("521", ids(list).get(21));
    }
}
