/*
 * Opens ProductCommentsActivity under Robolectric, signed in as user 1, for a product placed
 * beforehand in the static ProductInstance. It checks the comment list against the test server's
 * item_comments. A reply is made by clicking a row to choose the comment, typing into the input
 * and clicking send. The tests then check both the screen (adapter count, toasts, dialogs, input
 * state) and the stored JSON.
 */
package com.cytavel.gifttalk.shopmisc;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cytavel.gifttalk.ProductCommentsActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.Product;
import com.cytavel.gifttalk.bean.ProductInstance;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The shop half's product comments (opened from the web page's tool bar for the product in
 * {@link ProductInstance}) against the server stand-in.
 */
public class ProductCommentsTest extends ServerTestCase {

    @Test
    public void replySentIsStoredAndListedFirst() {
        Application app = RuntimeEnvironment.getApplication();
        signInAs("1");
        ProductInstance.setProduct(new Gson().fromJson("{\"id\":\"101\"}", Product.class));
        ProductCommentsActivity screen = Robolectric.buildActivity(ProductCommentsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.container_content)).getRefreshableView();
        // Product 101 has three seeded comments; checking for a null adapter first keeps the wait
        // from failing before the list is set up.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Clicking row 0 makes that comment, 303, the one the reply answers.
        list.performItemClick(null, 0, 0); // newest first: comment 303
        EditText input = (EditText) screen.findViewById(R.id.edit_comment_content);
        input.append("谢谢");
        screen.findViewById(R.id.send_comment).performClick();

        // The count rising to 4 shows that the list was reloaded with the sent reply in it.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(app.getString(R.string.toast_success_posting_comment), ShadowToast.getTextOfLatestToast());
        // No dialog is left showing once the send succeeds.
        assertNull(ShadowDialog.getLatestDialog());
        // Building row 0's view and finding the reply text there shows the new comment is listed
        // first.
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).toString().contains("谢谢"));
        synchronized (store()) {
            JsonObject sent = store().find("item_comments", "content", "谢谢");
            // The stored reply carries reply_to_id 303, taken from the row clicked before sending.
            assertEquals("303", sent.get("reply_to_id").getAsString());
        }
    }

    @Test
    public void failedLoadShowsTheErrorAndAFailedSendLeavesTheInputOpen() {
        signInAs("1");
        // Product 999 has no comments entry, so the first screen's load fails.
        ProductInstance.setProduct(new Gson().fromJson("{\"id\":\"999\"}", Product.class)); // no such product
        View gone = Robolectric.buildActivity(ProductCommentsActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> visibleTexts(gone).contains("网络不给力，点击重试"));
        // The loading text must be gone once the error text shows, so the screen is not left in
        // both states.
        assertFalse(visibleTexts(gone).contains("正在加载…"));

        ProductInstance.setProduct(new Gson().fromJson("{\"id\":\"101\"}", Product.class));
        ProductCommentsActivity screen = Robolectric.buildActivity(ProductCommentsActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.container_content)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The comment is picked while it still exists and deleted from the store just after, so
        // the send refers to a comment that is gone.
        list.performItemClick(null, 0, 0); // comment 303, deleted before the reply is sent
        JsonElement deleted;
        synchronized (store()) {
            deleted = store().find("item_comments", "id", "303");
            store().list("item_comments").remove(deleted);
        }
        try {
            EditText input = (EditText) screen.findViewById(R.id.edit_comment_content);
            input.append("谢谢");
            screen.findViewById(R.id.send_comment).performClick();
            waitFor(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast the input stays enabled, so the typed reply can be sent
            // again.
            assertTrue(input.isEnabled());
        } finally {
            synchronized (store()) {
                // Re-adds the deleted comment in finally so that later tests see all three seeded
                // comments.
                store().list("item_comments").add(deleted);
            }
        }
    }
}
