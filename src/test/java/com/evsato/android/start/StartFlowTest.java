/*
 * Drives the app's start sequence with Robolectric, from the launcher activity to the home screen
 * and the upgrade prompt, against a server that answers from a shared store. Every screen is built
 * by start(), and next() pops the activity the app started last and builds it in turn. This lets a
 * test follow the same path a user sees. setUp saves the text of the store's billboard, release
 * and param lists, and tearDown closes the screens in reverse order and restores those lists.
 * Sticky EventBus events are cleared both before and after each test, because an upgrade answer
 * posted as a sticky event would otherwise reach the next test. Delayed screens are advanced by
 * looper time, and server answers are awaited by polling.
 */
package com.evsato.android.start;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.module.function.network.bean.Billboard;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.guide.activity.BillboardActivity;
import com.evsato.android.module.guide.activity.SplashActivity;
import com.evsato.android.module.guide.activity.TourActivity;
import com.evsato.android.module.guide.activity.UserTypeSelectActivity;
import com.evsato.android.module.homepage.activity.MainActivity;
import com.evsato.android.testing.ServerTestCase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import stub.server.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher icon to the home screen: splash, tour, user type, billboard, home, and the
 * upgrade prompt, against the API server stand-in. Conscrypt is off: as the first security provider
 * it breaks the JDK's TLS in the server stand-in (sun.security.ssl.NamedGroup fails to initialise).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartFlowTest extends ServerTestCase {

    /** The manifest's versionCode. */
    private static final int VERSION_CODE = 101;

    /**
     * Holds the controllers of all screens built by start(), so tearDown can close them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Maps each saved store key to its JSON text as it was before the test.
     */
    private final Map<String, String> seed = new HashMap<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A sticky event left over from an earlier test would look like a fresh upgrade answer to
        // waitForUpgradeMessage.
        EventBus.getDefault().removeAllStickyEvents();
        Store store = store();
        synchronized (store) {
            // The lists are saved as text because tests edit their JSON objects in place
            // (duration, current_version, update_url). A saved reference would change along with
            // them.
            for (String key : new String[]{"billboards", "releases", "params"}) {
                seed.put(key, store.data().get(key).toString());
            }
        }
    }

    @After
    public void tearDown() {
        // Screens are closed from the last one opened to the first, as a back stack unwinds.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).close();
        }
        EventBus.getDefault().removeAllStickyEvents();
        Store store = store();
        synchronized (store) {
            for (Map.Entry<String, String> e : seed.entrySet()) {
                // Replaces each key with a fresh parse of the saved text. This undoes both
                // in-place edits and whole replacements, such as the empty arrays one test puts
                // in.
                store.data().add(e.getKey(), new JsonParser().parse(e.getValue()));
            }
        }
    }

    @Test
    public void freshInstallGoesSplashTourUserTypeHome() {
        // No session or last version code is saved here, so the app starts as a fresh install.
        Activity splash = launch();
        // While it waits the splash shows the brand colour, not a blank screen.
        assertEquals(app.getResources().getColor(R.color.main_color),
                ((ColorDrawable) splash.getWindow().getDecorView().getBackground()).getColor());
        // Two seconds of main-looper time are enough here for the splash to move on to the tour.
        idleSeconds(2);
        TourActivity tour = next();
        assertTrue(splash.isFinishing());
        assertTrue(texts(tour).contains("送礼攻略"));

        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager_tour);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages without animation. Idling afterwards runs the
        // page-change callbacks before the finish button is pressed.
        pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        tour.findViewById(R.id.finish).performClick();

        UserTypeSelectActivity userType = next();
        assertTrue(texts(userType).contains("选择你的身份"));
        // Confirm refuses until both sex and age group are chosen.
        userType.findViewById(R.id.female).performClick();
        userType.findViewById(R.id.confirm).performClick();
        assertEquals("请选择你的性别和年龄段", ShadowToast.getTextOfLatestToast());
        // The refused confirm must start nothing. peek leaves the intent stack as it is for the
        // later next().
        assertNull(shadowOf(app).peekNextStartedActivity());

        userType.findViewById(R.id.old_90).performClick();
        assertEquals(app.getResources().getColor(R.color.main_color),
                ((TextView) userType.findViewById(R.id.old_90_tv)).getCurrentTextColor());
        userType.findViewById(R.id.confirm).performClick();

        final Store store = store();
        // The chosen sex and age group reach the server asynchronously. The store records 2 and 3,
        // and the saved session holds the same pair.
        waitFor(() -> {
            synchronized (store) {
                return store.gender() == 2 && store.generation() == 3;
            }
        });
        SessionUtils session = SessionUtils.load(app);
        assertEquals(2, session.getSex());
        assertEquals(3, session.getAgeGroup());
        assertTrue(userType.isFinishing());

        MainActivity main = next();
        List<String> texts = texts(main);
        // Passing the list as the failure message shows every visible text if a tab label is
        // missing.
        assertTrue(texts.toString(), texts.contains("首页") && texts.contains("发现") && texts.contains("我的"));
        // The home tab's feed arrives from the server stand-in.
        waitFor(() -> texts(main).contains("冬天送她一只暖手杯"));
        System.out.println("[screen] MainActivity " + texts(main));
    }

    @Test
    public void firstStartSendsThePushIdWithoutASession() {
        // No one is signed in in this test. The wait ends once the server holds a registration
        // with this JPush id.
        String id = JPushInterface.getRegistrationID(app);
        waitFor(() -> {
            synchronized (store()) {
                return store().find("push_registrations", "registration_id", id) != null;
            }
        });
    }

    @Test
    public void savedSessionGoesSplashHome() {
        saveSession();
        launch();
        // The stand-in's current billboard is kept for the next start; its picture cannot reach
        // Fresco's disk cache on the JVM, so this start goes straight home.
        waitFor(() -> AccountManager.getInstance(app).getBillboard() != null);
        assertEquals("https://www.giftshop.example/splash/gifts.png",
                AccountManager.getInstance(app).getBillboard().getSplash().getImage_url());
        idleSeconds(3);
        assertTrue(next() instanceof MainActivity);
    }

    @Test
    public void billboardSkipsToUserTypeWithoutSessionAndCountsDownToHome() {
        Router.setCache("billboard", currentBillboard());
        // The billboard screen reads its content from the router's "billboard" cache, so an empty
        // intent is enough.
        BillboardActivity first = start(BillboardActivity.class, new Intent());
        // With no session, skipping the billboard leads to the user type screen.
        first.findViewById(R.id.jump_over).performClick();
        assertTrue(next() instanceof UserTypeSelectActivity);

        saveSession();
        Billboard billboard = currentBillboard();
        // With a duration of 2, the screen counts "2s" and then, one looper second later, "1s".
        // After another second it opens home and finishes.
        billboard.getSplash().setDuration(2);
        Router.setCache("billboard", billboard);
        BillboardActivity shown = start(BillboardActivity.class, new Intent());
        assertTrue(texts(shown).contains("2s跳转"));
        idleSeconds(1);
        assertTrue(texts(shown).contains("1s跳转"));
        idleSeconds(1);
        assertTrue(next() instanceof MainActivity);
        assertTrue(shown.isFinishing());

        // A tap opens home and, over it, the billboard's link through the router.
        billboard = currentBillboard();
        billboard.getSplash().setUrl("evsato://www.shop.example/topics/1");
        Router.setCache("billboard", billboard);
        start(BillboardActivity.class, new Intent()).findViewById(R.id.billboard).performClick();
        List<String> opened = new ArrayList<>();
        // Drains every intent the tap started. getNextStartedActivity returns null once none are
        // left.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // The regex strips the package from the class name, so "com.evsato…MainActivity"
            // becomes "MainActivity". Home has no data, so its entry reads "MainActivity null" and
            // matches the prefix check below.
            opened.add(i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getData());
        }
        assertEquals(2, opened.size());
        // The check accepts home in either position.
        assertTrue(opened.toString(), opened.get(0).startsWith("MainActivity ")
                || opened.get(1).startsWith("MainActivity "));
        assertTrue(opened.toString(), opened.contains("PostListCollectionActivity evsato://www.shop.example/topics/1"));
    }

    @Test
    public void mandatoryVersionShowsTheForcedPromptOnHome() {
        // The store offers release 103 and supports versions from 102, VERSION_CODE + 1. The
        // installed 101 is below that, so the update is mandatory.
        setRelease(103, VERSION_CODE + 1);
        saveSession();
        launch();
        // The answer arrives while the splash waits; home picks it up when it opens.
        EventMessage message = waitForUpgradeMessage();
        assertTrue(((Upgrade) message.getData()).isMastUpdate());
        idleSeconds(3);
        next();

        Dialog dialog = waitForDialog();
        List<String> texts = visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("当前版本已停止支持，请更新后使用"));
        assertTrue(texts.contains("1. 新增礼物清单\n2. 修复已知问题"));
        // The forced prompt has no postpone button.
        assertFalse(texts.contains("以后再说"));
        // Home removes the sticky answer once it shows the prompt, so it is not shown twice.
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));

        // One download at a time; a failed one lets the user try again.
        View update = dialog.getWindow().findViewById(R.id.update);
        update.performClick();
        // The button stays disabled while a download runs, so the user cannot start a second one.
        assertFalse(update.isEnabled());
        // The download thread registers its completion receiver only after enqueuing and saving
        // the id. Waiting for the receiver therefore guarantees the id below is current.
        waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        long id = AccountManager.getInstance(app).getDownloadId();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The failed download enables the button again asynchronously, so the test polls for it.
        waitFor(update::isEnabled);
    }

    @Test
    public void neverRemindHidesThisVersionUntilANewerOne() {
        saveSession();
        launch();
        Upgrade upgrade = (Upgrade) waitForUpgradeMessage().getData();
        // The store's default release is a newer version that is optional, not mandatory.
        assertTrue(upgrade.isUpdate());
        assertFalse(upgrade.isMastUpdate());
        idleSeconds(3);
        next();

        Dialog dialog = waitForDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("发现新版本"));
        CheckBox neverRemind = (CheckBox) dialog.getWindow().findViewById(R.id.checkbox);
        assertFalse(neverRemind.isChecked());
        neverRemind.performClick();
        // Ticking the box is stored at once in the account manager's isAutoUpgrade flag.
        assertTrue(AccountManager.getInstance(app).isAutoUpgrade());
        dialog.getWindow().findViewById(R.id.update_cancel).performClick();
        assertFalse(dialog.isShowing());

        // The same version again: the automatic check stays silent.
        checkForUpgrade();
        // Waits 1.5 s of real time for the server's answer. The latest dialog is still the closed
        // one, so no new prompt appeared.
        idleReal(1500);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);

        // A newer version clears the choice and home asks again.
        setRelease(104, 100);
        checkForUpgrade();
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountManager.getInstance(app).isAutoUpgrade());
        assertEquals(104, AccountManager.getInstance(app).getUpdateVersion());
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void updateDownloadsWhereTheCacheFindsItThenInstallsAndAFailedOneSaysSo() throws Exception {
        saveSession();
        launch();
        waitForUpgradeMessage();
        idleSeconds(3);
        next();
        // Starts the download from the optional prompt's update button.
        waitForDialog().getWindow().findViewById(R.id.update).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // the download thread enqueues, saves the id, then listens for the end
        waitFor(() -> !shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
        // Exactly one request shows that the click enqueued a single download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id = AccountManager.getInstance(app).getDownloadId();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals("https://www.giftshop.example/download/giftshop-102.apk", request.getUri().toString());
        // The download service writes the file and says it is done: the installer opens it.
        File apk = new File(request.getDestination().getPath());
        // in the app's own folder, where no other app puts a package for it
        assertTrue(apk.getPath(), apk.getPath().startsWith(app.getExternalFilesDir(null).getPath()));
        // A one-byte file is enough for the file to exist before the request is marked successful.
        // The completion broadcast then leads to the installer.
        Files.write(apk.toPath(), new byte[]{1});
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The completion receiver runs on the main looper, so it is idled before the started
        // intent is checked.
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer is opened with ACTION_VIEW on the downloaded file's URI.
        assertEquals(Uri.fromFile(apk), install.getData());

        // A link the download service refuses.
        updateFrom("ftp://www.giftshop.example/giftshop-102.apk");
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // A download the service ends without the package.
        updateFrom("https://www.giftshop.example/download/giftshop-102-full.apk");
        // This toast marks the request as enqueued, so the saved download id now belongs to this
        // new request.
        waitFor(() -> "正在下载最新安装包".equals(ShadowToast.getTextOfLatestToast()));
        long failed = AccountManager.getInstance(app).getDownloadId();
        shadowOf(shadowOf(downloads).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyAnswersLeaveTheStartOnItsPath() {
        Store store = store();
        synchronized (store) {
            // Empty billboard and release lists stand for a server that has nothing to offer.
            store.data().add("billboards", new JsonArray());
            store.data().add("releases", new JsonArray());
        }
        saveSession();
        launch();
        // No screen marks the arrival of these answers, so they are given a second of real time
        // before the splash's three seconds run.
        idleReal(1000);
        idleSeconds(3);
        assertTrue(next() instanceof MainActivity);
        // An empty answer leaves nothing saved: no billboard, no upgrade event and no dialog.
        assertNull(AccountManager.getInstance(app).getBillboard());
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wrongAnswersLeaveTheStartOnItsPath() {
        Store store = store();
        synchronized (store) {
            for (JsonElement e : store.list("billboards")) {
                // A non-numeric duration, a non-numeric current version and an empty params list.
                e.getAsJsonObject().addProperty("duration", "soon");
            }
            store.list("releases").get(0).getAsJsonObject().addProperty("current_version", "new");
            store.data().add("params", new JsonArray());
        }
        // Only the version code is saved, with no session, so the expected path leads to the user
        // type screen even though the answers are bad.
        AccountManager.getInstance(app).setLastVersionCode(VERSION_CODE);
        launch();
        idleReal(1000);
        idleSeconds(3);
        assertTrue(next() instanceof UserTypeSelectActivity);
        assertNull(AccountManager.getInstance(app).getBillboard());
        assertNull(EventBus.getDefault().getStickyEvent(EventMessage.class));
    }

    @Test
    public void homeShowsUnreadCountSwitchesTabsAndLeavesOnSecondBack() {
        Store store = store();
        String token;
        JsonObject user;
        synchronized (store) {
            // Signs in directly against the store, as SettingsTestCase.signIn does, but without a
            // Path on the cookie and without resetting the guest flag.
            token = store.signIn("1");
            user = Store.publicUser(store.user("1"));
        }
        AccountManager.getInstance(app).setUser(new Gson().fromJson(user, User.class));
        AccountManager.getInstance(app).setCookie("session=" + token);
        MainActivity main = start(MainActivity.class, new Intent());

        // User 1 has two unread post replies and one unread item reply.
        waitFor(() -> {
            // The unread view may not be inflated yet when polling starts, so a missing view
            // simply keeps the wait going.
            TextView unread = (TextView) main.findViewById(R.id.page_unread_count);
            return unread != null && "3".equals(unread.getText().toString())
                    && unread.getVisibility() == View.VISIBLE;
        });

        ViewPager pager = (ViewPager) main.findViewById(R.id.content);
        main.findViewById(R.id.discovery_tab).performClick();
        // The discovery and personal tabs select pager pages 1 and 2.
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.personal_tab).performClick();
        assertEquals(2, pager.getCurrentItem());

        // The first back press only shows a toast and keeps home open. The second one finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app from its launcher icon. */
    private Activity launch() {
        // The same intent the launcher sends, so the splash sees a normal start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return start(SplashActivity.class, intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume before it is recorded for
        // tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // What the user sees of each screen: the README's start command prints the start flow.
        System.out.println("[screen] " + type.getSimpleName() + " " + texts(controller.get()));
        return controller.get();
    }

    /** The activity the app started last, shown. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        try {
            // The same intent is passed on, so the new screen gets the data and extras the app put
            // in it.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void saveSession() {
        // Saves a session and marks the installed version code as already seen, the state the
        // splash treats as a returning user.
        SessionUtils.save(app, 1, 2);
        AccountManager.getInstance(app).setLastVersionCode(VERSION_CODE);
    }

    /** The release moves to this link; the upgrade check offers it and the user takes it. */
    private void updateFrom(String url) {
        // Remembers the current dialog, so the wait below recognises a newly shown one.
        Dialog shown = ShadowDialog.getLatestDialog();
        store().list("releases").get(0).getAsJsonObject().addProperty("update_url", url);
        checkForUpgrade();
        waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.update).performClick();
    }

    /** The automatic upgrade check, as the splash asks for it. */
    private void checkForUpgrade() {
        // Sends the same broadcast the splash uses to request the automatic check, here with
        // upgrade_mode 1.
        app.sendBroadcast(new Intent("com.evsato.UPGRADE").putExtra("upgrade_mode", 1));
    }

    private static EventMessage waitForUpgradeMessage() {
        waitFor(() -> {
            EventMessage m = EventBus.getDefault().getStickyEvent(EventMessage.class);
            // Another sticky EventMessage may be present, so only one of type 101 ends the wait.
            return m != null && m.getType() == 101;
        });
        return EventBus.getDefault().getStickyEvent(EventMessage.class);
    }

    private static Dialog waitForDialog() {
        // A dialog that exists but is not showing does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the first release's current and supported versions, which the app compares with the
     * installed VERSION_CODE of 101.
     */
    private void setRelease(int current, int supported) {
        Store store = store();
        synchronized (store) {
            JsonObject release = store.list("releases").get(0).getAsJsonObject();
            release.addProperty("current_version", current);
            release.addProperty("supported_version", supported);
        }
    }

    /**
     * Wraps the store's second billboard as the "splash" of a new Billboard. Gson builds a fresh
     * object on each call, so tests can edit it without changing the store.
     */
    private Billboard currentBillboard() {
        Store store = store();
        synchronized (store) {
            JsonObject billboard = new JsonObject();
            billboard.add("splash", store.list("billboards").get(1));
            return new Gson().fromJson(billboard, Billboard.class);
        }
    }

    private static List<String> texts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Runs what the splash has scheduled for the next seconds. */
    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock, so delayed posts run at once without any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets replies arrive for a while when nothing visible marks their arrival. */
    private static void idleReal(long millis) {
        // Idles the main looper every 20 ms for the given span of wall-clock time, so callbacks
        // posted by server-answer threads get to run. An interruption is turned into a test
        // failure.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
