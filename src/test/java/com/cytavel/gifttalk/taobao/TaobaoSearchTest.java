/*
 * Runs TaobaoSearchActivity under Robolectric with a query extra and checks the result list's nids
 * as the search, sort options and paging change it. waitForNids passes only when the screen
 * reports it is not loading and the list matches the expected ids exactly, so a stale or partial
 * page cannot pass. Sort taps clear the click guard first so that repeated taps in quick
 * succession still register. The last test swaps the activity's static itemService by reflection
 * for a recording subclass, checks the item page a tap asks for, and restores the field
 * afterwards.
 */
package com.cytavel.gifttalk.taobao;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TaobaoSearchActivity;
import com.cytavel.gifttalk.bean.TBSearchItem;
import com.cytavel.gifttalk.model.TaokeParamsPro;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.evsato.android.testing.ServerTestCase;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taobao search against the stand-in of its h5 host (seed taobao.json: 14 of 20 items have "杯"
 * in the title, pages of 10): token cookie, keyword, sort, paging, and opening a result.
 */
public class TaobaoSearchTest extends ServerTestCase {

    private static TaobaoSearchActivity open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaobaoSearchActivity.class);
        intent.putExtra("query", query);
        return Robolectric.buildActivity(TaobaoSearchActivity.class, intent).setup().get();
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.list_content)).getRefreshableView();
    }

    private static List<String> nids(ListView list) {
        List<String> nids = new ArrayList<>();
        // With no adapter yet the result is empty; each row is cast to TBSearchItem to read its
        // nid.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            nids.add(((TBSearchItem) list.getItemAtPosition(i)).getNid());
        }
        return nids;
    }

    /** Waits until the search is done and the list shows these items. */
    private static void waitForNids(TaobaoSearchActivity screen, String... nids) {
        waitFor(() -> !screen.isLoading() && nids(list(screen)).equals(Arrays.asList(nids)));
    }

    /** Taps a sort option, a while after the last tap. */
    private static void tap(Activity screen, int id) throws Exception {
        // Without this, a second tap soon after the first could be ignored by the click guard.
        clearClickGuard();
        screen.findViewById(id).performClick();
    }

    private static void frame() {
        // Advances the main looper by 100 ms so that the list's posted work runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void searchShowsTheKeywordsItemsSortedAsAsked() throws Exception {
        TaobaoSearchActivity screen = open("杯");
        // The default order's first page holds the first 10 of the 14 matching items.
        waitForNids(screen, "520001", "520002", "520003", "520004", "520005", "520006", "520007",
                "520008", "520009", "520010");

        tap(screen, R.id.rl_channel_wrapper_2);
        waitForNids(screen, "520011", "520009", "520012", "520008", "520002", "520005", "520010",
                "520003", "520006", "520014");

        // A second tap on the same option reverses the order. The first page is now the four items
        // the previous order had beyond its first page (13, 4, 7, 1), followed by that first
        // page's last six in reverse.
        tap(screen, R.id.rl_channel_wrapper_2);
        waitForNids(screen, "520013", "520004", "520007", "520001", "520014", "520006", "520003",
                "520010", "520005", "520002");

        // Option 0 brings back the default order.
        tap(screen, R.id.rl_channel_wrapper_0);
        waitForNids(screen, "520001", "520002", "520003", "520004", "520005", "520006", "520007",
                "520008", "520009", "520010");
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageInTheSameOrder() throws Exception {
        TaobaoSearchActivity screen = open("杯");
        waitForNids(screen, "520001", "520002", "520003", "520004", "520005", "520006", "520007",
                "520008", "520009", "520010");
        tap(screen, R.id.rl_channel_wrapper_1);
        waitForNids(screen, "520011", "520008", "520009", "520002", "520005", "520014", "520001",
                "520006", "520012", "520003");
        frame();
        // After a frame the list still has 10 rows, so no second page was fetched before the
        // scroll.
        assertEquals(10, list(screen).getCount());

        ListView list = list(screen);
        // Selecting the last row reaches the end, which loads the remaining 4 items in the same
        // sort; 10 plus 4 gives 14.
        list.setSelection(list.getCount() - 1);
        frame();
        waitForNids(screen, "520011", "520008", "520009", "520002", "520005", "520014", "520001",
                "520006", "520012", "520003", "520010", "520004", "520007", "520013");
    }

    @Test
    public void tappingAResultOpensItsPageThroughTheTradeService() throws Exception {
        Field service = TaobaoSearchActivity.class.getDeclaredField("itemService");
        service.setAccessible(true);
        RecordingItemService spy = new RecordingItemService();
        // The field is static, so it is set with a null target.
        service.set(null, spy);
        try {
            TaobaoSearchActivity screen = open("杯");
            waitForNids(screen, "520001", "520002", "520003", "520004", "520005", "520006", "520007",
                    "520008", "520009", "520010");
            ListView list = list(screen);
            // Position 2 holds item 520003, which becomes the item id passed to the service.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            // Running everything queued on the main looper lets the click and the service's
            // callback finish before the asserts.
            shadowOf(getMainLooper()).idle();

            assertEquals(520003L, spy.itemId);
            assertEquals(1, spy.itemType);
            assertTrue(spy.taokeParams instanceof TaokeParamsPro);
            // The stand-in cannot reach the vendor's pages: it answers failure, the search stays.
            assertEquals(1001, spy.failureCode);
            assertFalse(screen.isFinishing());
            Intent shown = RuntimeEnvironment.getApplication().registerReceiver(null,
                    new IntentFilter("com.cytavel.ALIWEB_TITLE_RIGHT_VIEW_SHOW"));
            assertFalse(shown.getBooleanExtra("ali_web_title_right_view_show", true));
        } finally {
            // Resetting the static field in finally keeps the recording service out of later
            // tests.
            service.set(null, null);
        }
    }

    /** The trade stand-in, noting the item page asked for and the answer it gave. */
    private static class RecordingItemService extends ItemService {
        /**
         * These fields are filled on each call and read by the test after the looper idles.
         */
        long itemId;
        int itemType;
        TaokeParams taokeParams;
        int failureCode;

        @Override
        public void showTaokeItemDetailByItemId(Activity activity, final TradeProcessCallback callback,
                                                TaeWebViewUiSettings settings, long itemId, int itemType,
                                                Map<String, String> params, TaokeParams taokeParams) {
            this.itemId = itemId;
            this.itemType = itemType;
            this.taokeParams = taokeParams;
            // The real service still runs; the wrapped callback records the failure code and then
            // forwards every answer to the screen's own callback.
            super.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {
                @Override
                public void onPaySuccess(TradeResult tradeResult) {
                    callback.onPaySuccess(tradeResult);
                }

                @Override
                public void onFailure(int code, String msg) {
                    failureCode = code;
                    callback.onFailure(code, msg);
                }
            }, settings, itemId, itemType, params, taokeParams);
        }
    }
}
