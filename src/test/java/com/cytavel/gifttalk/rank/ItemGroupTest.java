/*
 * Opens the item topic screen with an item_group_id extra and checks it against topics in the
 * server store. The first test reads seeded topic 7: a header row at position 0, its items after
 * it, and a tap on an item starting the product screen. The second test seeds topic 8 with 25 item
 * ids. It checks that the list grows by a page when scrolled to its end and stops growing once the
 * last page has arrived.
 */
package com.cytavel.gifttalk.rank;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.ItemGroupActivity;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.module.product.activity.ProductActivity;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An item topic against the stand-in: its header and items, loaded a page at a time.
 */
public class ItemGroupTest extends ServerTestCase {

    @Test
    public void showsTopicAndOpensItem() {
        ItemGroupActivity activity = start("7");
        ListView list = (ListView) activity.findViewById(R.id.item_group_list);
        // The five rows are the header plus four items, and the title bar shows the topic's title.
        waitFor(() -> list.getAdapter().getCount() == 5 && "圣诞礼物清单".equals(activity.getTitleBar().getTitle()));
        List<String> texts = visibleTexts(list.getChildAt(0));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("圣诞礼物清单", "四件小而美的礼物，送给身边的人。")));
        assertEquals("104", ((Item) list.getAdapter().getItem(1)).getId());
        assertEquals("102", ((Item) list.getAdapter().getItem(4)).getId());

        // Position 1 is the first item, id 104.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        // The product screen is started with a data URL that ends in the item's id.
        assertTrue(next.getDataString(), next.getDataString().endsWith("/items/104"));
    }

    @Test
    public void loadsNextPageAtTheEnd() {
        synchronized (store()) {
            JsonObject topic = new JsonObject();
            topic.addProperty("id", "8");
            topic.addProperty("title", "二十五件礼物");
            JsonArray ids = new JsonArray();
            for (int i = 0; i < 25; i++) {
                // For i from 0 to 24 the ids cycle through 101, 102, 103, 104. The last one, i =
                // 24, gives 24 % 4 = 0, so it is 101.
                ids.add(new JsonPrimitive("10" + (1 + i % 4)));
            }
            topic.add("item_ids", ids);
            store().list("item_lists").add(topic);
        }
        ItemGroupActivity activity = start("8");
        ListView list = (ListView) activity.findViewById(R.id.item_group_list);
        // 21 rows means the header plus a first page of 20 items.
        waitFor(() -> list.getAdapter().getCount() == 21);
        // Selecting row 20 reaches the end and starts the second page. The looper is advanced in
        // 100 ms steps until the remaining 5 items arrive, giving 26 rows.
        list.setSelection(20);
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getCount() == 26;
        });
        // the last page said there is no next one: no more requests
        list.setSelection(25);
        // Advances the looper a full second so that any further request would have time to land.
        // The count must stay at 26.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(26, list.getAdapter().getCount());
        ListAdapter adapter = list.getAdapter();
        // The last row holds the 25th id, which is 101.
        assertEquals("101", ((Item) adapter.getItem(25)).getId());
    }

    /**
     * Builds and fully sets up the activity for the given topic id.
     */
    private static ItemGroupActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemGroupActivity.class)
                .putExtra("item_group_id", id);
        return Robolectric.buildActivity(ItemGroupActivity.class, intent).setup().get();
    }
}
