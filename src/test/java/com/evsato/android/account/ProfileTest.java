/*
 * Exercises the signed-in user's screens against the test server. Most tests start from user 1,
 * signed in either by opening a session on the server and keeping its cookie, or by typing on the
 * login mask reached from the personal tab. The avatar test feeds the activity results by hand
 * through ShadowActivity: the pick result leads to the crop screen and the crop result leads to
 * the upload, which is checked in the server's files list and on the user. The identity test
 * starts from values saved in SessionUtils and checks what the screen shows, the user type the
 * server receives and the events posted.
 */
package com.evsato.android.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.module.setting.activity.IdentityActivity;
import com.evsato.android.module.setting.view.SettingActionView;
import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.module.homepage.adapter.HomePagerAdapter;
import com.evsato.android.module.user.activity.ChangeUserNameActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.evsato.android.module.user.activity.MyInformationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in user's information: sign-in and the nickname from the personal tab, the avatar
 * (picked, cropped, uploaded) and the identity.
 */
public class ProfileTest extends AccountTestCase {

    /**
     * Every uploaded avatar URL must begin with this prefix.
     */
    private static final String AVATARS = "https://www.giftshop.example/uploads/";

    /**
     * Signs in user 1 without the login screens, routes to the information screen and waits until
     * user 1's bound phone shows, meaning the profile has loaded.
     */
    private MyInformationActivity openInformation() {
        signIn("1");
        Router.page(caller(), RouterTable.PAGE_TYPE_USER_INFORMATION);
        MyInformationActivity information = nextActivity();
        waitFor(() -> "13800000000".equals(text(information, R.id.bind_phone)));
        return information;
    }

    @Test
    public void signsInAndChangesTheNicknameFromThePersonalTab() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.personal_tab).performClick();
        // Idling 100 ms lets the tab switch settle before the pager is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.content);
        // Index 2 of the home pager is the personal tab's page; its view is kept so later checks
        // can see it update.
        View page = ((HomePagerAdapter) pager.getAdapter()).getFragment(2).getView();

        // signed out, the avatar leads to the login screen
        page.findViewById(R.id.avatar).performClick();
        // opened() passes over other screens started meanwhile; signed out, the avatar led to the
        // mask, which has its own phone and password fields.
        LoginMaskActivity mask = opened(LoginMaskActivity.class);
        type(mask, R.id.et_phone_number, "13800000000");
        type(mask, R.id.et_password, "123456");
        tap(mask, R.id.login_btn);
        waitFor(mask::isFinishing);
        // The personal page shows user 1's nickname once it reacts to the sign-in.
        waitFor(() -> "小礼".equals(text(page, R.id.tv_username)));

        // signed in, it leads to my information, and on to the nickname
        page.findViewById(R.id.avatar).performClick();
        MyInformationActivity information = opened(MyInformationActivity.class);
        waitFor(() -> "小礼".equals(text(information, R.id.nickname)));
        tap(information, R.id.rl_nickname);
        ChangeUserNameActivity change = opened(ChangeUserNameActivity.class);
        View save = change.findViewById(R.id.text_bar);
        assertEquals("nothing to save yet", View.GONE, save.getVisibility());
        type(change, R.id.nickname, "礼物达人");
        // Typing a new nickname reveals the save action.
        assertEquals(View.VISIBLE, save.getVisibility());

        tap(change, R.id.text_bar);
        waitFor(change::isFinishing);
        assertEquals(app().getString(R.string.profile_updated), toast());
        synchronized (store()) {
            assertEquals("礼物达人", store().user("1").get("nickname").getAsString());
        }
        // The information screen, still open underneath, shows the new nickname without being
        // reopened, and so does the personal page.
        assertEquals("礼物达人", text(information, R.id.nickname));
        assertEquals("礼物达人", text(page, R.id.tv_username));
        // The home screen is torn down so it does not outlive the test.
        home.pause().stop().destroy();
    }

    @Test
    public void uploadsThePickedAndCroppedAvatar() throws IOException {
        MyInformationActivity information = openInformation();
        ShadowActivity shadow = shadowOf(information);
        // Tapping the head icon starts a content pick for a result.
        tap(information, R.id.rl_head_icon);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // the user picks a picture, then the crop screen (android-crop) writes the square
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked picture is handed back as the pick's result; the screen answers by starting
        // the crop screen on it.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        assertEquals(picture, crop.intent.getData());
        // The crop is asked for a 1:1 square, capped at 1080 wide.
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        assertEquals(1080, crop.intent.getIntExtra("max_x", 0));
        // A small file in the cache dir is returned as the crop's output, to be uploaded.
        File cropped = new File(information.getCacheDir(), "cropped");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 'J', 'F', 'I', 'F'});
        }
        shadow.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));

        // The test waits for event type 4 to be posted before checking the store.
        waitFor(() -> events.types.contains(4));
        String avatar;
        synchronized (store()) {
            avatar = store().user("1").get("avatar_url").getAsString();
            JsonArray files = store().list("files");
            // Exactly one file was uploaded, and its URL is the avatar now set on user 1.
            assertEquals(1, files.size());
            JsonObject file = files.get(0).getAsJsonObject();
            assertEquals(avatar, file.get("url").getAsString());
            assertEquals("image/jpeg", file.get("content_type").getAsString());
        }
        assertTrue(avatar, avatar.startsWith(AVATARS));
        // The client's cached user picks up the new avatar URL afterwards.
        waitFor(() -> avatar.equals(accounts().getUser().getAvatarUrl()));
    }

    @Test
    public void changesTheIdentity() {
        SessionUtils.save(app(), 1, 4); // chosen at the first start: boy, middle school
        ActivityController<IdentityActivity> controller = Robolectric.buildActivity(IdentityActivity.class).setup();
        IdentityActivity identity = controller.get();
        SettingActionView gender = (SettingActionView) identity.findViewById(R.id.identity_gender);
        SettingActionView generation = (SettingActionView) identity.findViewById(R.id.identity_generation);
        // Both rows show the values saved in SessionUtils.
        assertEquals(app().getString(R.string.gender_boy), gender.getExtraMessage());
        assertEquals(app().getString(R.string.old_view_middle_student), generation.getExtraMessage());

        // The gender row opens its picker; picking girl closes it again.
        gender.performClick();
        assertEquals(View.VISIBLE, identity.findViewById(R.id.ll_gender).getVisibility());
        identity.findViewById(R.id.ll_girl).performClick();
        assertEquals(View.GONE, identity.findViewById(R.id.ll_gender).getVisibility());
        assertEquals(app().getString(R.string.gender_girl), gender.getExtraMessage());
        // 24 is gender 2 times 10 plus generation 4: the server got the new gender with the
        // generation unchanged.
        waitFor(() -> userType() == 24);

        generation.performClick();
        identity.findViewById(R.id.ll_college_student).performClick();
        assertEquals(app().getString(R.string.old_view_college_student), generation.getExtraMessage());
        assertEquals(View.VISIBLE, identity.findViewById(R.id.iv_college_student).getVisibility());
        assertEquals(View.INVISIBLE, identity.findViewById(R.id.iv_middle_student).getVisibility());
        // 22 is gender 2 times 10 plus generation 2, and SessionUtils now holds generation 2 as
        // well.
        waitFor(() -> userType() == 22);
        assertEquals(2, SessionUtils.getInstance(app()).getGeneration());

        controller.pause().stop().destroy();
        // Over both changes and the teardown, event type 2 was posted exactly once.
        assertEquals(1, events.types.stream().filter(type -> type == 2).count());
    }

    /** The stand-in's user type as gender * 10 + generation. */
    private static int userType() {
        // Locked on the store like every store read in these tests.
        synchronized (store()) {
            // For example gender 2 and generation 4 give 24; the sum reads back uniquely only
            // while generation stays below 10.
            return store().gender() * 10 + store().generation();
        }
    }
}
