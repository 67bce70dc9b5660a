/*
 * Drives the post page, which is opened through Router.posts, against the test server's store.
 * open waits until the compact action panel is visible, and counters are read from the count_view
 * child of each action button. The tests check the shown text and counters, that a like and its
 * undo reach the stored likes_count, that a signed-out like leads to the login screen, and that a
 * copied link is counted in shares_count.
 */
package com.evsato.android.posts;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.post.activity.PostCommentActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post page against the server stand-in: opened by its link it shows the post and its
 * counters; a like sticks on the server and is taken back; a share is counted.
 */
public class PostPageTest extends PostsTestCase {

    @Test
    public void openedByItsLinkShowsTheTextAndCounters() {
        PostActivity activity = open("4");

        WebView web = (WebView) activity.findViewById(R.id.web);
        // The page body is read from the last loadDataWithBaseURL call recorded by the shadow web
        // view.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("让爸妈的生活更方便一点。"));
        assertEquals("5", count(activity, R.id.article_action_fav));
        assertEquals("1", count(activity, R.id.article_action_comment));
        assertEquals("1", count(activity, R.id.article_action_share));
        assertFalse(activity.findViewById(R.id.article_action_fav).isSelected());

        // The comment counter opens the post's comments.
        activity.findViewById(R.id.article_action_comment).performClick();
        PostCommentActivity comments = nextActivity();
        assertNotNull(comments);
        // The comments screen receives the post id as the id query parameter of the intent's data
        // URI.
        assertEquals("4", comments.getIntent().getData().getQueryParameter("id"));
    }

    @Test
    public void likeThenUnlikeChangesTheCountOnTheServer() throws Exception {
        signInAs("2");
        PostActivity activity = open("2");
        View like = activity.findViewById(R.id.article_action_fav);
        assertEquals("30", count(activity, R.id.article_action_fav));

        like.performClick();
        // The button turns selected and the count goes up before the server answers; the stored
        // count is polled afterwards.
        assertTrue(like.isSelected());
        assertEquals("31", count(activity, R.id.article_action_fav));
        waitFor(() -> storedPostField("2", "likes_count") == 31);

        // Opened again, the post is liked for this user.
        PostActivity again = open("2");
        assertTrue(again.findViewById(R.id.article_action_fav).isSelected());

        // The double-tap guard is reset so the second click is not dropped as coming too soon
        // after the first.
        clearClickGuard();
        // The click goes to the first page's button, and the first page's counter is then checked.
        like.performClick();
        assertFalse(like.isSelected());
        assertEquals("30", count(activity, R.id.article_action_fav));
        waitFor(() -> storedPostField("2", "likes_count") == 30);
    }

    @Test
    public void likeWhenSignedOutAsksToSignIn() {
        PostActivity activity = open("1");
        int before = storedPostField("1", "likes_count");

        activity.findViewById(R.id.article_action_fav).performClick();

        assertEquals(LoginMaskActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.article_action_fav).isSelected());
        // Signed out, no like request reaches the store.
        assertEquals(before, storedPostField("1", "likes_count"));
    }

    @Test
    public void aShareIsReportedAndCounted() {
        PostActivity activity = open("3");
        assertEquals("0", count(activity, R.id.article_action_share));

        activity.findViewById(R.id.article_action_share).performClick();
        // The share button opens a chooser dialog.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.share_clipboard).performClick();

        // The share counter changes only after the share is reported, so it is polled.
        waitFor(() -> "1".equals(count(activity, R.id.article_action_share)));
        assertEquals(1, storedPostField("3", "shares_count"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built from the site address and the post id.
        assertEquals("http://www.shop.example/posts/3", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the post by its link, as the feeds do, and waits for its counters. */
    private PostActivity open(String postId) {
        assertTrue(Router.posts(from, postId));
        PostActivity activity = nextActivity();
        // The panel becomes visible once the post has loaded.
        waitFor(() -> activity.findViewById(R.id.article_action_panel_compact).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String count(PostActivity activity, int counterId) {
        // Each counter is a container view whose count_view child holds the number.
        return text((TextView) activity.findViewById(counterId).findViewById(R.id.count_view));
    }
}
