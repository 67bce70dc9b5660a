/*
 * Drives the post comment screen against the test server's store, then checks both the list and
 * the stored records. Each test signs in or stays signed out, opens the list through the router
 * and waits until the adapter has rows or the empty view shows. It then acts on the editor dialog
 * or on a row. The helpers must run in order: open and the page wait come before any row lookup,
 * and openEditor before send. position scans adapter items and looks only at Comment entries, so
 * label rows are passed over. Reads of the store here are made while holding its lock.
 */
package com.evsato.android.posts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.post.activity.PostCommentActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comments of a post against the server stand-in: a comment sent shows up, a reply names whom
 * it answers, one's own comment is deleted, an empty one is refused.
 */
public class PostCommentsTest extends PostsTestCase {

    @Test
    public void aSentCommentAndAReplyShowUp() {
        signInAs("2");
        PostCommentActivity activity = open("1");
        ListView list = list(activity);
        waitForHotAndFirstPage(list);
        // Taken after the first page is in, so the later plus one and minus one are measured
        // against the seeded comments of post 1.
        int before = storedCommentCount("1");

        openEditor(activity);
        send("好喜欢这个杯子");
        // The editor closes before the server answers, so the test polls for the new row instead
        // of checking it at once.
        waitFor(() -> position(list, "好喜欢这个杯子") >= 0);
        assertEquals(before + 1, storedCommentCount("1"));
        // The stored counter is compared with the same starting value as the comment count, so the
        // seeded comments_count of post 1 must equal its number of stored comments.
        assertEquals(before + 1, storedPostField("1", "comments_count"));

        // A tap on 小礼's comment replies to it.
        row(list, position(list, "这个杯子颜色好好看")).findViewById(R.id.container).performClick();
        // The tap on a row opens a fresh editor, which is now the latest dialog.
        Dialog editor = ShadowDialog.getLatestDialog();
        // The hint names the user whose comment is answered.
        assertEquals("回复 小礼", ((EditText) editor.findViewById(R.id.comment_editor_input)).getHint().toString());
        send("同款");
        waitFor(() -> position(list, "同款") >= 0);

        // A reply row renders the reply prefix and the content as one text.
        assertTrue(visibleTexts(row(list, position(list, "同款"))).contains("回复 小礼：同款"));
        JsonObject reply = storedComment("content", "同款");
        // reply_to_id holds the id of the tapped comment, 500 in the seeded data.
        assertEquals("500", reply.get("reply_to_id").getAsString());
        // 小礼 is told of the reply.
        synchronized (store()) {
            // The notification is looked up by the new comment's id, so the store gives a comment
            // its id when it is created.
            assertNotNull(store().find("notification_details", "comment_id", reply.get("id").getAsString()));
        }
    }

    @Test
    public void onlyOnesOwnCommentIsDeleted() {
        signInAs("1");
        PostCommentActivity activity = open("1");
        ListView list = list(activity);
        waitForHotAndFirstPage(list);
        int before = storedCommentCount("1");

        // Mia's comment offers no deletion.
        assertFalse(row(list, position(list, "送给妈妈的，她很喜欢")).findViewById(R.id.container).performLongClick());
        // An unhandled long click returns false and builds no alert dialog, so the latest alert
        // dialog stays null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The signed-in user's own comment takes the long click and shows a confirmation.
        assertTrue(row(list, position(list, "求链接")).findViewById(R.id.container).performLongClick());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The deletion request is sent from the positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> position(list, "求链接") < 0);
        // 502 is the stored id of the comment that was long-clicked.
        assertNull(storedComment("id", "502"));
        assertEquals(before - 1, storedPostField("1", "comments_count"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndASignedOutUserSignsInFirst() {
        // No sign-in happens, so this runs signed out; post 3 has no comments, so open returns
        // once the empty view shows.
        PostCommentActivity activity = open("3");
        waitFor(() -> activity.findViewById(R.id.post_comment_empty).getVisibility() == View.VISIBLE);

        openEditor(activity);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_editor_input)).setText("留个言");
        editor.findViewById(R.id.comment_editor_send).performClick();
        // Signed out, a send starts the login screen instead of posting.
        assertEquals(LoginMaskActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The typed text is kept through the detour, so it can still be sent after signing in.
        assertEquals("留个言", text((EditText) editor.findViewById(R.id.comment_editor_input)));

        signInAs("1");
        ((EditText) editor.findViewById(R.id.comment_editor_input)).setText("   ");
        // Content made only of spaces is treated as empty.
        editor.findViewById(R.id.comment_editor_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // After the refusal the editor stays open with nothing sent.
        assertTrue(editor.isShowing());
        assertEquals(0, storedCommentCount("3"));
    }

    /** Opens the comment list as the post page does, and waits for the first page. */
    private PostCommentActivity open(String postId) {
        // Router.postCommentList returns whether it started the screen.
        assertTrue(Router.postCommentList(from, postId));
        PostCommentActivity activity = nextActivity();
        // Either condition ends the wait, so the helper works for posts with comments and for
        // posts without.
        waitFor(() -> list(activity).getAdapter() != null && !list(activity).getAdapter().isEmpty()
                || activity.findViewById(R.id.post_comment_empty).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Post 1: the hot comments (under their label) and a comment that is not hot are in. */
    private static void waitForHotAndFirstPage(ListView list) {
        // Item 0 being an Integer rather than a Comment marks the label row over the hot comments;
        // waiting for the comment that is not hot makes sure the first regular page is in as well.
        waitFor(() -> !list.getAdapter().isEmpty() && list.getAdapter().getItem(0) instanceof Integer && position(list, "我也买了一个，很实用") >= 0);
    }

    /** Taps the comment box, which opens the editor. */
    private static void openEditor(PostCommentActivity activity) {
        // Taking focus on the comment box opens the editor; requestFocus returns true only if the
        // view took the focus.
        assertTrue(activity.findViewById(R.id.edit_comment_content).requestFocus());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommentEditorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The comment panel is hidden while the editor is showing.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.comment_panel).getVisibility());
    }

    /** Types the comment in the open editor and sends it. */
    private static void send(String content) {
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.comment_editor_input)).setText(content);
        editor.findViewById(R.id.comment_editor_send).performClick();
        // Sending dismisses the editor before the server answers.
        waitFor(() -> !editor.isShowing());
        // No other dialog, such as a login prompt, was opened by the send.
        assertSame(editor, ShadowDialog.getLatestDialog());
    }

    private static ListView list(PostCommentActivity activity) {
        return (ListView) activity.findViewById(R.id.post_comment_list);
    }

    /** The position of the last row showing a comment with this content, or -1. */
    private static int position(ListView list, String content) {
        // The loop runs from the last index down, so the highest matching position is returned.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Comment && content.equals(((Comment) item).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static View row(ListView list, int position) {
        // A new row is built with no view to reuse, so clicks on it reach the listeners the
        // adapter binds in getView.
        return list.getAdapter().getView(position, null, list);
    }
}
