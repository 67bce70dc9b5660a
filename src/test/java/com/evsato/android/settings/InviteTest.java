/*
 * Covers the invitation screens. The invite screen loads the signed-in user's code and offers a
 * share chooser and a way to the screen for typing a code; signed out, it shows a toast and leaves
 * no dialog showing. The code-entry screen and the credit page take a typed code and submit it
 * with the right menu button. They report the outcome in an alert dialog's message, and credits
 * are then checked in the store.
 */
package com.evsato.android.settings;

import android.app.Dialog;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.credit.activity.CreditInviteActivity;
import com.evsato.android.module.share.activity.InviteActivity;
import com.evsato.android.module.share.activity.TypeInviteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invitations: my code shown and shared, an inviter's code typed in.
 */
public class InviteTest extends SettingsTestCase {

    @Test
    public void myCodeIsShownAndSharedAndLeadsToTypingAFriendsCode() {
        signIn("1");
        // Built directly with Robolectric instead of through a route.
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The code is loaded from the server, so the test polls for it.
        waitFor(() -> "GS000001".equals(text(invite, R.id.tv_invite_code)));

        tap(invite.findViewById(R.id.tv_share_to_friends));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertTrue(chooser.findViewById(R.id.share_wechat).isShown());
        // The chooser is closed before the next tap.
        chooser.cancel();

        tap(invite.findViewById(R.id.tv_type_invite_code));
        assertEquals(TypeInviteActivity.class, started().get().getClass());
    }

    @Test
    public void aCodeThatCannotBeLoadedIsSaidAndLeavesNoSpinner() {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper for a second lets posted and delayed tasks run before the check.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The check passes if no dialog was ever shown or if the last one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anInvitersCodeIsAcceptedOnceAndAWrongOneRefused() {
        signIn("2");
        TypeInviteActivity screen = SettingsTestCase.<TypeInviteActivity>route(RouterTable.PAGE_TYPE_INVITE).get();
        View commit = screen.findViewById(R.id.tv_menu_right);
        // The submit button is disabled while the code field is empty.
        assertFalse(commit.isEnabled());

        type(screen, R.id.et_code_type_in, "GS999999");
        assertTrue(commit.isEnabled());
        tap(commit);
        waitFor(() -> "邀请码无效".equals(dialogMessage()));
        // Dismissed before the next attempt, so the next check reads a new dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(screen, R.id.et_code_type_in, "GS000001");
        tap(commit);
        waitFor(() -> "邀请成功".equals(dialogMessage()));
        // On success the input is cleared.
        assertEquals("", text(screen, R.id.et_code_type_in));
        // Both users' credits are stored as strings, so they compare as quoted JSON text.
        assertEquals("\"150\"", stored("users", "1", "credit"));
        assertEquals("\"60\"", stored("users", "2", "credit"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        type(screen, R.id.et_code_type_in, "GS000001");
        tap(commit);
        waitFor(() -> "已经被邀请了".equals(dialogMessage()));
        // A second use by the same user is refused and the credit is unchanged.
        assertEquals("\"60\"", stored("users", "2", "credit"));
    }

    @Test
    public void theCreditPageRefusesMyOwnCode() {
        signIn("1");
        CreditInviteActivity screen = SettingsTestCase.<CreditInviteActivity>route(RouterTable.PAGE_INVITATION_CODE).get();
        // User 1 types their own code.
        type(screen, R.id.et_code_type_in, "GS000001");
        tap(screen.findViewById(R.id.tv_menu_right));
        waitFor(() -> "不能邀请自己".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // The share action on the credit page opens the chooser without closing the page.
        tap(screen.findViewById(R.id.action_share_app));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).isShown());
        assertFalse(screen.isFinishing());
    }
}
