/*
 * Drives the product page, opened through Router.product, against the test server's store. It
 * covers the header, the picture pager and the web detail, the comment list newest first, sending
 * comments and replies, and putting the item into and out of favourite lists. It also covers the
 * login redirect when signed out and the error view for an unknown id. signIn writes a session
 * cookie and a user taken from the store straight into AccountManager, without a login screen.
 * Each test opens the page, waits on a view or an adapter count, acts, then checks the screen and
 * the store, holding the store's lock for each read.
 */
package com.evsato.android.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.component.view.LoopViewPager;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.function.view.FavoriteDialog;
import com.evsato.android.module.product.activity.ProductActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product page against the server stand-in: opened by its link, it shows the item, its detail
 * and comments; comments and replies are sent; the item goes into and out of favourite lists.
 * Conscrypt is off: as the first security provider it breaks the JDK's TLS in the server stand-in.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProductPageTest extends ServerTestCase {

    /**
     * The application context, used for strings and for the account manager.
     */
    private Context app;
    /** The screen the user opens products from (a link in a feed or a page). */
    private Activity from;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        clearClickGuard();
    }

    @Test
    public void openedByItsLinkShowsTheItemAndItsDetail() {
        ProductActivity activity = open("101");

        assertEquals("手工陶瓷马克杯", text(activity, R.id.title));
        assertEquals("¥89.00", text(activity, R.id.price));
        LoopViewPager pictures = (LoopViewPager) activity.findViewById(R.id.viewPager);
        // getRealCount is the number of pictures, not counting the pages added to make the pager
        // loop.
        assertEquals(3, pictures.getRealCount());
        assertPicturesShow(activity.getWindow().getDecorView());
        // Paging on keeps only the pages beside the shown one.
        for (int i = 0; i < 5; i++) {
            // Passing false moves to the page at once, without a scroll animation.
            pictures.setCurrentItem(pictures.getCurrentItem() + 1, false);
        }
        assertEquals(3, pictures.getChildCount());
        // The tab title carries the count of the item's comments.
        assertEquals("评论（3）", text(activity, R.id.item_indicator_title_1));
        assertEquals("去小店购买", text(activity, R.id.action_market));
        assertEquals("收藏", text(activity, R.id.tv_favourite));

        WebView detail = (WebView) activity.findViewById(R.id.product_detail_web_view);
        assertEquals("<p>容量 350ml，可进微波炉。</p>", shadowOf(detail).getLastLoadDataWithBaseURL().data);
        // The detail HTML is loaded with this base URL, so relative links inside it resolve
        // against it.
        assertEquals("http://www.giftshop.example/items", shadowOf(detail).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void showsTheCommentsNewestFirstWithTheRepliedUser() {
        ProductActivity activity = open("101");
        ListView list = commentList(activity);
        // Item 101 has three seeded comments; the wait ends once all of them are in.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // Row 0 holds the newest comment.
        List<String> newest = visibleTexts(list.getAdapter().getView(0, null, list));
        assertTrue(newest.toString(), newest.contains("Mia"));
        // The reply prefix comes from the format string filled with the nickname, followed
        // directly by the content.
        assertTrue(newest.toString(), newest.contains(app.getString(R.string.post_comment_text_reply_to, "小礼") + "一样的，很正"));
        // The oldest comment is last, at position 2.
        assertEquals("杯子很好看，手感也不错", ((Comment) list.getAdapter().getItem(2)).getContent());
    }

    @Test
    public void aSentCommentShowsUpAndIsCounted() {
        signIn("1");
        // Item 103 starts with no comments, so the empty view shows first.
        ProductActivity activity = open("103");
        ListView list = commentList(activity);
        waitFor(() -> activity.findViewById(R.id.product_comment_empty).getVisibility() == View.VISIBLE);

        // A click on the comment box opens the editor.
        activity.findViewById(R.id.product_comment_box).performClick();
        send("送给书友正合适");

        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("送给书友正合适", ((Comment) list.getAdapter().getItem(0)).getContent());
        assertEquals("评论（1）", text(activity, R.id.item_indicator_title_1));
        synchronized (store()) {
            // last returns the most recently appended record, which is the comment just sent.
            JsonObject stored = last(store(), "item_comments");
            assertEquals("103", stored.get("item_id").getAsString());
            assertEquals("1", stored.get("user_id").getAsString());
        }
    }

    @Test
    public void aReplyGoesToTheTappedComment() {
        signIn("2");
        ProductActivity activity = open("102");
        ListView list = commentList(activity);
        // Item 102 has one seeded comment.
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.container).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals("回复 小礼", ((EditText) editor.findViewById(R.id.comment_editor_input)).getHint().toString());
        send("我也觉得");

        waitFor(() -> list.getAdapter().getCount() == 2);
        // Newest first, so the reply sits at row 0.
        Comment reply = (Comment) list.getAdapter().getItem(0);
        assertEquals("我也觉得", reply.getContent());
        // The reply carries the replied user with its nickname.
        assertEquals("小礼", reply.getReplied_user().getNickname());
    }

    @Test
    public void favouritingIntoANewListPutsTheItemInIt() {
        signIn("1");
        ProductActivity activity = open("104");
        // Item 104 has no shop link, so the market button is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.action_market).getVisibility());

        FavoriteDialog dialog = openFavoriteDialog(activity);
        ((EditText) dialog.findViewById(R.id.favorite_dialog_new_name)).setText("毕业礼物");
        // Creates a list with the typed name and puts the item in it.
        dialog.findViewById(R.id.favorite_dialog_create).performClick();

        waitFor(() -> "已收藏".equals(text(activity, R.id.tv_favourite)));
        // Success closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("已加入收藏夹", ShadowToast.getTextOfLatestToast());
        synchronized (store()) {
            JsonObject list = store().find("favorite_lists", "name", "毕业礼物");
            assertEquals("1", list.get("user_id").getAsString());
            assertTrue(listHolds(list.get("id").getAsString(), "104"));
            // items_count is updated along with item_ids.
            assertEquals(1, list.get("items_count").getAsInt());
        }
    }

    @Test
    public void theItemStaysFavouritedWhileAnyOfMyListsHoldsIt() throws Exception {
        signIn("1");
        synchronized (store()) {
            // Before the page opens, item 103 is also put into list 202, so the page starts out
            // favourited.
            store().find("favorite_lists", "id", "202").getAsJsonArray("item_ids").add(new JsonPrimitive("103"));
        }
        ProductActivity activity = open("103");
        assertEquals("已收藏", text(activity, R.id.tv_favourite));

        FavoriteDialog dialog = openFavoriteDialog(activity);
        ListView lists = (ListView) dialog.findViewById(R.id.favorite_dialog_list);
        // Row 0 is list 201, which holds item 103 in the seeded data, so it is shown checked.
        CheckedTextView birthday = (CheckedTextView) lists.getAdapter().getView(0, null, lists);
        assertEquals("生日礼物", birthday.getText().toString());
        assertTrue(birthday.isChecked());
        // A click on a checked row removes the item from that list.
        lists.performItemClick(birthday, 0, 0);

        waitFor(() -> !dialog.isShowing());
        assertEquals("已移出收藏夹", ShadowToast.getTextOfLatestToast());
        // The item is still favourited because list 202 still holds it.
        assertEquals("已收藏", text(activity, R.id.tv_favourite));
        assertFalse(listHolds("201", "103"));

        // Cleared so the second click on the favourite button is not dropped as coming too soon.
        clearClickGuard();
        openFavoriteDialog(activity);
        // The list view from the first opening is reused, so this relies on the page showing the
        // same dialog instance again.
        assertFalse(((CheckedTextView) lists.getAdapter().getView(0, null, lists)).isChecked());
        // A click on row 1, list 202, removes the item from the last list that held it, and the
        // button goes back to its plain label.
        lists.performItemClick(lists.getAdapter().getView(1, null, lists), 1, 1);

        waitFor(() -> "收藏".equals(text(activity, R.id.tv_favourite)));
        assertFalse(listHolds("202", "103"));
    }

    @Test
    public void signedOutFavouritingOpensTheLoginPage() {
        // Clearing the user makes the page run signed out.
        AccountManager.getInstance(app).setUser(null);
        ProductActivity activity = open("102");

        activity.findViewById(R.id.action_favourite).performClick();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginMaskActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnknownItemShowsTheRetryView() {
        // No stored item has id 999, so loading fails.
        Router.product(from, "999");
        ProductActivity activity = nextActivity();

        waitFor(() -> activity.findViewById(R.id.network_error).getVisibility() == View.VISIBLE);
        assertEquals("商品加载失败", ShadowToast.getTextOfLatestToast());
        // After the failure the container is left with no child views.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildCount());
    }

    // ------------------------------------------------------------------------------------------

    /** Opens the product page through the app's link for the item and waits for the item. */
    private ProductActivity open(String itemId) {
        assertTrue(Router.product(from, itemId));
        ProductActivity activity = nextActivity();
        assertNotNull(activity);
        // Both views exist only once the page has laid out the loaded item.
        waitFor(() -> activity.findViewById(R.id.product_header) != null
                && activity.findViewById(R.id.product_comment_list) != null);
        return activity;
    }

    private static ListView commentList(Activity activity) {
        return (ListView) activity.findViewById(R.id.product_comment_list);
    }

    private FavoriteDialog openFavoriteDialog(Activity activity) {
        activity.findViewById(R.id.action_favourite).performClick();
        // The click opens the dialog only after the lists load, so the helper polls until it is
        // the latest dialog and showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FavoriteDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (FavoriteDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the comment in the open editor and sends it. */
    private static void send(String content) {
        Dialog editor = ShadowDialog.getLatestDialog();
        // Fails early if the latest dialog is not the comment editor.
        assertTrue(editor instanceof CommentEditorDialog);
        ((EditText) editor.findViewById(R.id.comment_editor_input)).setText(content);
        editor.findViewById(R.id.comment_editor_send).performClick();
        // Sending dismisses the editor.
        waitFor(() -> !editor.isShowing());
    }

    private static boolean listHolds(String listId, String itemId) {
        synchronized (store()) {
            // JsonArray.contains compares elements by value, so a new primitive with the same id
            // matches.
            return store().find("favorite_lists", "id", listId).getAsJsonArray("item_ids").contains(new JsonPrimitive(itemId));
        }
    }

    private void signIn(String userId) {
        String token;
        User user;
        synchronized (store()) {
            // The token comes from the store's sign-in, and the stored user is reduced to its
            // public form and then read into a User.
            token = store().signIn(userId);
            user = new Gson().fromJson(Store.publicUser(store().user(userId)), User.class);
        }
        // The session cookie is written so requests from the app carry the token.
        AccountManager.getInstance(app).setCookie("session=" + token + "; Path=/");
        AccountManager.getInstance(app).setUser(user);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject last(Store store, String list) {
        // Takes the element at size minus one, the most recently appended; an empty list throws.
        JsonElement e = store.list(list).get(store.list(list).size() - 1);
        return e.getAsJsonObject();
    }
}
