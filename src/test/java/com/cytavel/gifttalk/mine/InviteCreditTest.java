/*
 * Drives the shop's invitation screens against the test server: sharing one's own code, typing in
 * a friend's code, and the credit record that follows. The first test signs in as user 2, shares
 * by clipboard, rejects an unknown code and then accepts user 1's code, checking the credit stored
 * for both users and the one record entry. The other tests check that a share to an app that is
 * not installed, or a code request refused because the session has ended, ends with a toast and no
 * dialog left showing.
 */
package com.cytavel.gifttalk.mine;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.activity.InviteActivity;
import com.cytavel.gifttalk.activity.credit.CreditInviteActivity;
import com.cytavel.gifttalk.activity.credit.CreditRecordActivity;
import com.evsato.android.common.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop half's invitation screens: my code shared, a friend's code typed in, the credit record.
 */
public class InviteCreditTest extends MineTestCase {

    @Test
    public void myCodeIsSharedAndAFriendsCodeEarnsCreditShownOnTheRecord() {
        signInAs("2");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // User 2's code is shown once the screen's request is answered.
        waitFor(() -> "GS000002".equals(text(invite, R.id.tv_invite_code)));

        // the clipboard copies the invitation and is not reported as an invitation sent
        invite.findViewById(R.id.tv_share_to_friends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_clipboard).performClick();
        waitFor(() -> "链接已复制到剪贴板".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("http://www.shop.example/app/download"));
        // No alert dialog means copying the link was not reported as an invitation sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        invite.findViewById(R.id.tv_type_invite_code).performClick();
        CreditInviteActivity typeIn = nextActivity();
        View commit = typeIn.findViewById(R.id.tv_menu_right);
        // Commit stays disabled until a code is typed.
        assertFalse(commit.isEnabled());
        EditText code = (EditText) typeIn.findViewById(R.id.et_code_type_in);

        code.setText("GS999999");
        commit.performClick();
        waitFor(() -> "邀请码无效".equals(creditToast()));
        // An invalid code clears the field, which disables commit again.
        assertEquals("", code.getText().toString());
        assertFalse(commit.isEnabled());

        code.setText("GS000001");
        commit.performClick();
        // A valid code closes the screen.
        waitFor(typeIn::isFinishing);
        assertEquals("邀请成功", creditToast());
        // Both sides are credited: user 1, whose code was used, and user 2, who typed it in.
        assertEquals("150", storedUser("1", "credit"));
        assertEquals("60", storedUser("2", "credit"));

        CreditRecordActivity record = Robolectric.buildActivity(CreditRecordActivity.class).setup().get();
        ListView list = (ListView) record.findViewById(R.id.list_content);
        waitFor(() -> list.getAdapter() != null);
        // The record lists exactly one entry, ending with the 30 points earned by the invitation.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(" 接受了小礼的邀请 +30积分"));
    }

    @Test
    public void sharingToAnAppThatIsMissingSendsNoInvitation() {
        signInAs("1");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.findViewById(R.id.tv_share_to_friends).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.share_wechat).performClick();
        // The share fails because the chosen app is not installed, and the failure is reported
        // only by a toast.
        waitFor(() -> app().getString(R.string.error_share_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The share chooser is dismissed after the failure.
        assertFalse(chooser.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void myCodeNotLoadingEndsTheLoadingAndSaysSo() {
        signInAs("2");
        // A session the server no longer knows makes the code request fail.
        AccountManager.getInstance(app()).setCookie("session=ended; Path=/"); // ended on the server
        Robolectric.buildActivity(InviteActivity.class).setup();
        waitFor(() -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // A second of looper time lets a delayed dismiss of the loading dialog run before the
        // check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of the credit toast last shown. */
    private static String creditToast() {
        // Reads the text from the toast's own view. The result is null when no toast was shown or
        // its view is not a TextView.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
