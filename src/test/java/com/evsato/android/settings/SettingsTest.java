/*
 * Tests the settings page that the router opens for PAGE_MORE, together with the about and
 * feedback pages it starts. Each test builds the page, presses rows with tap(), which also runs
 * pending main-looper work, and then checks the effects. Those effects are JPush's stopped state,
 * the cache directory, dialogs and toasts, the store's "feedbacks" and "users" lists, and the
 * account manager. Work that finishes on server answers is awaited with waitFor rather than
 * assumed done after the tap.
 */
package com.evsato.android.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.setting.activity.AboutActivity;
import com.evsato.android.module.setting.activity.FeedbackActivity;
import com.evsato.android.module.setting.activity.SettingActivity;
import com.evsato.android.module.setting.view.SettingActionView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page (page "more" of the personal tab): push, cache, rating, logout, and the
 * about and feedback pages it opens.
 */
public class SettingsTest extends SettingsTestCase {

    @Test
    public void pushSwitchStopsAndResumesPush() {
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        View push = settings.findViewById(R.id.setting_push_switcher);
        // The starting state is read from JPush rather than assumed. The switch's selected state
        // must mirror it.
        boolean on = !JPushInterface.isPushStopped(app());
        assertEquals(on, push.isSelected());

        // Each tap flips both the push state and the switch. The two taps together leave push as
        // the test found it.
        tap(push);
        assertEquals(on, JPushInterface.isPushStopped(app()));
        assertEquals(!on, push.isSelected());
        tap(push);
        assertEquals(!on, JPushInterface.isPushStopped(app()));
        assertEquals(on, push.isSelected());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // The file sits in a subdirectory of the cache, so clearing has to remove nested files,
        // not just the top level.
        File junk = new File(app().getCacheDir(), "images/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        SettingActionView row = (SettingActionView) settings.findViewById(R.id.setting_clear_cache);
        // The row's extra text, the cache size, is filled in asynchronously. Waiting for it
        // ensures the page has finished its setup before the tap.
        waitFor(() -> row.getExtraMessage().length() > 0);

        tap(row);
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());
    }

    @Test
    public void checkingForUpdatesOffersTheNewRelease() {
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        tap(settings.findViewById(R.id.setting_check_update));
        // The update dialog appears only after the server answers the check. Its message is the
        // release notes held in the store.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView info = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_message);
        assertEquals("1. 新增礼物清单\n2. 修复已知问题", info.getText().toString());
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() {
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        tap(settings.findViewById(R.id.setting_about));
        AboutActivity about = SettingsTest.<AboutActivity>started().get();
        // Only the prefix is compared, so the version number that follows it can change without
        // breaking the test.
        assertTrue(text(about, R.id.activity_about_app_name).startsWith("Gift Guidev"));
        assertEquals("support@giftshop.example", text(about, R.id.activity_about_address));
    }

    @Test
    public void feedbackIsRefusedWithoutTextAndContactAndStoredWhenSent() {
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        tap(settings.findViewById(R.id.setting_feedback));
        FeedbackActivity feedback = SettingsTest.<FeedbackActivity>started().get();
        // The send action is the right-hand button of the title bar.
        View send = feedback.findViewById(R.id.title_bar_single_right);

        // Validation runs in a fixed order: first the content, then the contact. Nothing is stored
        // while either one is missing.
        tap(send);
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.feedback_content, "希望能按价格筛选礼物");
        tap(send);
        assertEquals("请留下你的联系方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedbacks().size());

        // The contact is typed with surrounding spaces. The stored value is expected without them.
        type(feedback, R.id.feedback_contact, " 13700000000 ");
        tap(send);
        // The page finishes only after the feedback has been sent, so the toast and the stored
        // record are checked after this wait.
        waitFor(feedback::isFinishing);
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject stored = feedbacks().get(0).getAsJsonObject();
        assertEquals("希望能按价格筛选礼物", stored.get("content").getAsString());
        assertEquals("13700000000", stored.get("contact").getAsString());
        assertFalse(stored.get("device").isJsonNull());
    }

    @Test
    public void aGuestEarnsTheRatingCreditOnceBackFromTheStore() {
        // User 2 is signed in but marked as a guest, the state in which the rating row offers its
        // credit.
        signIn("2");
        accounts().setGuest(true);
        ActivityController<SettingActivity> controller = route(RouterTable.PAGE_MORE);
        SettingActionView fiveStar = (SettingActionView) controller.get().findViewById(R.id.setting_5star);
        assertEquals("送5积分", fiveStar.getExtraMessage());

        tap(fiveStar);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=" + app().getPackageName(), store.getDataString());
        // Pausing and resuming the page stands for coming back from the store. The credit is
        // granted on resume and the row's offer text disappears.
        controller.pause().resume();
        waitFor(() -> "".equals(fiveStar.getExtraMessage()));
        // stored() returns the field as JSON text, so a string value keeps its quotes. The credit
        // is therefore compared as "\"35\"".
        assertEquals("\"35\"", stored("users", "2", "credit"));

        // A second visit to the store earns nothing more.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(fiveStar);
        controller.pause().resume();
        waitFor(() -> dialogMessage() != null);
        assertEquals("\"35\"", stored("users", "2", "credit"));
    }

    @Test
    public void loggingOutForgetsTheUserAndOffersTheRatingCreditAgain() {
        String token = signIn("1");
        SettingActivity settings = SettingsTest.<SettingActivity>route(RouterTable.PAGE_MORE).get();
        SettingActionView fiveStar = (SettingActionView) settings.findViewById(R.id.setting_5star);
        // User 1 is signed in and not a guest, so the rating row shows no offer.
        assertEquals("", fiveStar.getExtraMessage());

        // Logout is done from the user information page. The settings page, still alive, has to
        // notice that the user is gone and show the offer again.
        ActivityController<?> information = route(RouterTable.PAGE_TYPE_USER_INFORMATION);
        tap(information.get().findViewById(R.id.logout));
        waitFor(() -> accounts().getUser() == null);
        assertEquals("送5积分", fiveStar.getExtraMessage());
        synchronized (store()) {
            // Logging out also ends the session on the server: the store no longer maps this token
            // to a user.
            assertNull(store().userIdFor(token));
        }
    }

    /**
     * Parses a copy of the list from its text while holding the lock. Callers can therefore read
     * it without the lock, and server threads never change it under them.
     */
    private static JsonArray feedbacks() {
        synchronized (store()) {
            return new JsonParser().parse(store().list("feedbacks").toString()).getAsJsonArray();
        }
    }
}
