/*
 * Drives the profile screen and the tour under Robolectric against the server store that
 * ServerTestCase provides. Each profile test first signs a seeded user in with signInAs. It then
 * acts through the UI and polls with waitFor until the screen or the store shows the change.
 * Finally it checks that the stored user and the user cached by AccountManager agree. The @Before
 * method binds a real UncachedSpiceService into the shadow application, so requests the screens
 * send through RoboSpice actually run. The tour test signs no user in and only checks the paging
 * and the screen that follows.
 */
package com.cytavel.gifttalk.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cytavel.gifttalk.MyInformationActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.TourActivity;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.guide.activity.UserTypeSelectActivity;
import com.evsato.android.module.user.activity.ChangeUserNameActivity;
import com.octo.android.robospice.UncachedSpiceService;
import com.soundcloud.android.crop.CropImageActivity;
import com.tietie.foundation.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop half's profile (nickname, avatar, bound mobile) and its tour.
 */
public class ProfileTourTest extends MineTestCase {

    /** RoboSpice's request service, bound as the system would bind it. */
    @Before
    public void bindRequestService() {
        // Network permissions are granted to the shadow application first, so code that checks
        // INTERNET or network state finds them granted.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        UncachedSpiceService service = Robolectric.setupService(UncachedSpiceService.class);
        // Robolectric does not start services on bindService by itself. Registering this binder
        // under the component name makes any bind to UncachedSpiceService connect to the service
        // built above.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), UncachedSpiceService.class), service.onBind(new Intent()));
    }

    @Test
    public void nicknameAndAvatarAreSavedOnTheServer() throws Exception {
        signInAs("1");
        // The controller is kept so the profile can be paused and stopped while the rename screen
        // is in front, then started and resumed afterwards, as on a device.
        ActivityController<MyInformationActivity> controller = Robolectric.buildActivity(MyInformationActivity.class).setup();
        MyInformationActivity profile = controller.get();
        // This is seeded user 1's nickname. Waiting for it means the profile has loaded the user
        // before any tap.
        waitFor(() -> "小礼".equals(text(profile, R.id.nickname)));

        profile.findViewById(R.id.rl_nickname).performClick();
        // nextActivity returns the screen the tap on the nickname row started, here the rename
        // screen.
        ChangeUserNameActivity rename = nextActivity();
        controller.pause().stop();
        ((EditText) rename.findViewById(R.id.nickname)).setText("礼物达人");
        // text_bar is the rename screen's save action. The screen finishes only after the save,
        // which is what the wait below relies on.
        rename.findViewById(R.id.text_bar).performClick();
        waitFor(rename::isFinishing);
        controller.start().resume();
        waitFor(() -> "礼物达人".equals(text(profile, R.id.nickname)));
        // The stored user, and not only the screen, must hold the new name.
        assertEquals("礼物达人", storedUser("1", "nickname"));

        // pick a picture, crop it square, and the cropped file becomes the avatar
        ShadowActivity shadow = shadowOf(profile);
        profile.findViewById(R.id.rl_head_icon).performClick();
        // The avatar row first asks for a picture with ACTION_GET_CONTENT. The result fed back is
        // a media content URI.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        // The chosen picture is then passed to the crop screen, which is given a file URI in
        // EXTRA_OUTPUT to write to.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen is never run, so the test writes a few bytes to its output file itself.
        // This way a file exists when the crop result is handed back.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // The upload has finished once user 1 in the store has an avatar URL under the uploads
        // path.
        waitFor(() -> storedUser("1", "avatar_url").startsWith("https://www.giftshop.example/uploads/avatar/"));
        String avatar = storedUser("1", "avatar_url");
        // The account cached by AccountManager must catch up to the stored URL, and the store's
        // files list must hold a record with that same URL.
        waitFor(() -> avatar.equals(AccountManager.getInstance(app()).getUser().getAvatarURL()));
        synchronized (store()) {
            assertEquals(avatar, store().find("files", "url", avatar).get("url").getAsString());
        }
    }

    @Test
    public void aBoundMobileIsUnboundFromItsDialog() {
        signInAs("2");
        // The preference is set to true before the profile is built. User 2 is seeded with the
        // mobile 13900000000.
        PreferenceStore.getInstance(app()).put("bOtherLogin", true);
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        waitFor(() -> "13900000000".equals(text(profile, R.id.bind_phone)));

        profile.findViewById(R.id.rl_bind_phone).performClick();
        // Confirms the dialog the bound-mobile row opens. The row then falls back to its bind
        // prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> "绑定手机送20积分".equals(text(profile, R.id.bind_phone)));
        // storedUser gives empty text when the field is absent, so this passes whether the mobile
        // was removed or emptied. The cached user's mobile must be null.
        assertEquals("", storedUser("2", "mobile"));
        assertEquals(null, AccountManager.getInstance(app()).getUser().getMobile());
    }

    @Test
    public void logoutSignsTheAppOut() {
        signInAs("1");
        MyInformationActivity profile = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        // the profile has loaded (and stored) the user before it is signed out
        waitFor(() -> text(profile, R.id.nickname).length() > 0);
        // After logout the profile finishes, and AccountManager holds neither a user nor a cookie.
        profile.findViewById(R.id.logout).performClick();
        waitFor(profile::isFinishing);
        assertNull(AccountManager.getInstance(app()).getUser());
        assertNull(AccountManager.getInstance(app()).getCookie());
    }

    @Test
    public void theTourPagesToItsEndAndGoesOnToTheUserType() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager_tour);
        // The tour has four pages. The test jumps straight to the last one, index 3, without
        // animation, before tapping finish.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        tour.findViewById(R.id.finish).performClick();
        // Finish starts the user type screen from the application and closes the tour.
        assertEquals(UserTypeSelectActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tour.isFinishing());
    }
}
