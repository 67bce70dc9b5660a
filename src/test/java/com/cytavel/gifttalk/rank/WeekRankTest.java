/*
 * Drives WeekRankActivity under Robolectric against the test server's seeded rank weeks, and reads
 * what the card shows through whichever of its two lists is visible. Each test builds the activity
 * and waits until the card holds its current rank items. It then moves between weeks by pulling a
 * list's start or end, or by clicking the week title and picking from the dialog. After each move
 * it checks the week label, the item ids, the header and footer titles and the schedule index.
 * Every change to store() is made while holding its lock, and the one test that removes weeks puts
 * them back in a finally block.
 */
package com.cytavel.gifttalk.rank;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.WeekRankActivity;
import com.cytavel.gifttalk.view.CardPullToFreshView;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.evsato.android.module.function.network.bean.category.Item;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly rank against the stand-in: the latest week first, older and newer weeks by pulling
 * the list's ends or from the week picker, each week's items ranked by that week's favourites.
 */
public class WeekRankTest extends ServerTestCase {

    @Test
    public void showsLatestWeekThenOtherWeeks() {
        WeekRankActivity activity = Robolectric.buildActivity(WeekRankActivity.class).setup().get();
        TextView week = (TextView) activity.findViewById(R.id.tv_schedule_title);
        CardPullToFreshView card = (CardPullToFreshView) activity.findViewById(R.id.card_content);
        // The week label and list are filled only once the first rank arrives, so every read below
        // waits on this.
        waitFor(() -> card.getCurrentRankItems() != null);
        assertEquals("12.07 - 12.13", week.getText().toString());
        // this week's rank has no title of its own
        assertEquals(activity.getString(R.string.week_top_ten_items), activity.getTitleBar().getTitle());
        // The ids come in that week's rank order, not id order, so 104 leads and 102 comes before
        // 103.
        assertEquals(Arrays.asList("104", "102", "103"), shownItemIds(card));

        // pulling the list's end loads the week before
        card.onPullFromEnd(shownList(card));
        // The label changes before the list swap has finished, so settle runs before the items are
        // read; this lets shownList find exactly one visible list.
        waitFor(() -> week.getText().toString().equals("11.30 - 12.06"));
        settle();
        assertEquals(Arrays.asList("103", "101"), shownItemIds(card));

        // the picker checks the week on show; picking the oldest shows it
        week.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker lists weeks in schedule-index order with the latest at 0, so the week loaded
        // by the single pull sits at position 1.
        assertEquals(1, picker.getListView().getCheckedItemPosition());
        // Position 2 is the third and oldest seeded week, the same week the second test reaches at
        // schedule index 2.
        shadowOf(picker).clickOnItem(2);
        waitFor(() -> week.getText().toString().equals("11.23 - 11.29"));
        settle();
        assertEquals(Arrays.asList("102", "101"), shownItemIds(card));
        // a share now sends the week on show
        assertEquals("https://www.shop.example/ranks/weekly/1", card.getCurrentRankItems().getUrl());
    }

    @Test
    public void noWeekBeyondLatestOrOldest() {
        WeekRankActivity activity = Robolectric.buildActivity(WeekRankActivity.class).setup().get();
        TextView week = (TextView) activity.findViewById(R.id.tv_schedule_title);
        CardPullToFreshView card = (CardPullToFreshView) activity.findViewById(R.id.card_content);
        waitFor(() -> card.getCurrentRankItems() != null);
        // At index 0 there is no newer week, so the header shows the no-next text while the footer
        // still offers the previous week.
        assertEquals(activity.getString(R.string.week_rank_no_next_week_rank), headerTitle(card));
        assertEquals(activity.getString(R.string.week_rank_previous_week_rank), footerTitle(card));
        // Pulling from the start at the latest week must not move: both the index and the label
        // stay as they were.
        card.onPullFromStart(shownList(card));
        settle();
        assertEquals(0, card.getCurrentScheduleIndex());
        assertEquals("12.07 - 12.13", week.getText().toString());

        week.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // This waits on the schedule index rather than the label, and settle then lets the list
        // swap finish before the header and footer are read.
        waitFor(() -> card.getCurrentScheduleIndex() == 2);
        settle();
        // At the oldest week the titles flip: the header offers the newer week and the footer has
        // none.
        assertEquals(activity.getString(R.string.week_rank_next_week_rank), headerTitle(card));
        assertEquals(activity.getString(R.string.week_rank_no_previous_week_rank), footerTitle(card));
        card.onPullFromEnd(shownList(card));
        settle();
        // A pull from the end at index 2 leaves both the index and the label unchanged.
        assertEquals(2, card.getCurrentScheduleIndex());
        assertEquals("11.23 - 11.29", week.getText().toString());
    }

    @Test
    public void singleWeekHasNeitherNextNorPrevious() {
        // Holds the removed weeks in the order they were taken from the front of the array.
        List<JsonElement> older = new ArrayList<>();
        // Each store access in these tests holds the store's lock while it reads or edits the
        // shared JSON.
        synchronized (store()) {
            JsonArray weeks = store().list("rank_weeks");
            // Removes from the front until only the array's last entry is left.
            while (weeks.size() > 1) {
                older.add(weeks.remove(0));
            }
        }
        try {
            WeekRankActivity activity = Robolectric.buildActivity(WeekRankActivity.class).setup().get();
            CardPullToFreshView card = (CardPullToFreshView) activity.findViewById(R.id.card_content);
            waitFor(() -> card.getCurrentRankItems() != null);
            // With a single week both ends have nothing to offer, so both titles show their
            // no-week texts.
            assertEquals(activity.getString(R.string.week_rank_no_next_week_rank), headerTitle(card));
            assertEquals(activity.getString(R.string.week_rank_no_previous_week_rank), footerTitle(card));
        } finally {
            synchronized (store()) {
                for (int i = older.size() - 1; i >= 0; i--) {
                    store().list("rank_weeks").add(older.get(i));
                }
            }
        }
    }

    @Test
    public void failedLoadsSaySo() {
        // The same toast text is expected for both failures below.
        String failed = "加载失败，请重试";
        // the latest week lists an item that is gone from the shop: its items are not had
        synchronized (store()) {
            // Rewrites the first entry of week 3's items to item id 999, so loading that week's
            // items fails.
            store().find("rank_weeks", "id", "3").getAsJsonArray("items").get(0).getAsJsonObject()
                    .addProperty("item_id", "999");
        }
        Robolectric.buildActivity(WeekRankActivity.class).setup();
        // The built activity is not kept; only the toast matters here.
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // no server: the weeks are not had (it starts again from the seed)
        ShadowToast.reset();
        // start() returns the running server and stop() shuts it down, so the next load has
        // nothing to reach; the finally block starts it again for later tests.
        ApiServer.start().stop();
        try {
            Robolectric.buildActivity(WeekRankActivity.class).setup();
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiServer.start();
        }
    }

    /** Runs the list swap's animation to its end. */
    private static void settle() {
        // idleFor advances the main looper's clock by one second and runs every task that falls
        // due within it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static PullToRefreshListView shownList(CardPullToFreshView card) {
        PullToRefreshListView first = (PullToRefreshListView) card.findViewById(R.id.lv_content_0);
        PullToRefreshListView second = (PullToRefreshListView) card.findViewById(R.id.lv_content_1);
        // The check is an exclusive or: if both lists or neither of lv_content_0 and lv_content_1
        // are visible, the test fails.
        assertTrue("one list shows", (first.getVisibility() == View.VISIBLE) != (second.getVisibility() == View.VISIBLE));
        return first.getVisibility() == View.VISIBLE ? first : second;
    }

    private static List<String> shownItemIds(CardPullToFreshView card) {
        // The inner ListView's adapter holds Item objects, so each row is cast to read its id.
        ListAdapter adapter = shownList(card).getRefreshableView().getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Item) adapter.getItem(i)).getId());
        }
        return ids;
    }

    private static String headerTitle(CardPullToFreshView card) {
        // The titles come from the header and footer of the visible list only.
        return shownList(card).getFreshHeaderLayout().getTitleView().getText().toString();
    }

    private static String footerTitle(CardPullToFreshView card) {
        return shownList(card).getFreshFooterLayout().getTitleView().getText().toString();
    }
}
