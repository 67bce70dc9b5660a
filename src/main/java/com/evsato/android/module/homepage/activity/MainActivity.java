/*
 * Hosts the home screen: a pager of fragments switched by a HomeTabView, plus a notification
 * poller that passes the unread count to the fragment at page 2. The poller is created in onCreate
 * and started there only for a logged-in user. After that, onStart and onStop start and stop it,
 * and EventBus messages of type 20 and 21 do the same. The activity stays registered for sticky
 * EventBus events from onCreate to onDestroy, so an upgrade message of type 101 posted earlier is
 * still shown. Back must be pressed twice within two seconds to leave.
 */
package com.evsato.android.module.homepage.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.view.CustomViewPager;
import com.evsato.android.module.function.upgrade.UpgradeDialog;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.homepage.adapter.HomePagerAdapter;
import com.evsato.android.module.homepage.fragment.PageFragment;
import com.evsato.android.module.homepage.view.HomeTabView;
import com.evsato.android.module.notification.poller.NotificationPoller;
import com.evsato.android.module.notification.poller.NotificationListener;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NotificationListener {

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always only warns.
     */
    private long lastBackPressTime;
    private CustomViewPager viewPager;
    private HomeTabView tabView;

    private HomePagerAdapter pagerAdapter;

    // 通知轮询
    private NotificationPoller notificationPoller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initNotificationPoller();

        // Sticky registration also delivers the latest sticky events right away, which is how a
        // pending upgrade notice reaches onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        notificationPoller.startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();

        notificationPoller.stopPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerSticky in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.content);
        tabView = (HomeTabView) findViewById(R.id.tab);
        tabView.setViewPager(viewPager);
        // Keeps up to two pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    // ----------------- ViewPager 滑动事件监听 -------------------------
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // ----------------- 通知监听 -------------------------
    private void initNotificationPoller() {
        if (notificationPoller == null) {
            // The 60 * 1000L argument equals one minute in milliseconds; this activity serves as
            // both the context and the listener.
            notificationPoller = new NotificationPoller(60 * 1000L, this, this);

            // 用户已登录，直接开始轮询
            if (AccountManager.getInstance(this).isLoggedIn()) {
                notificationPoller.startPolling();
            }
        }
    }

    @Override
    public void onUnreadChanged(int count) {
        // The fragment at pager index 2 shows the unread badge; it may not exist yet, hence the
        // null check.
        PageFragment fragment = (PageFragment) pagerAdapter.getFragment(2);
        if (fragment != null) {
            fragment.updateUnreadCount(count);
        }
    }

    /**
     * EventBus calls this on the main thread for every EventMessage, sticky or not. Type 101 goes
     * to the upgrade handler, types 20 and 21 drive the poller, and other types change nothing.
     */
    public void onEventMainThread(EventMessage message) {
        if (message == null) {
            return;
        }

        // upgrade
        handleUpgradeEvent(message);

        // message api for message polling
        switch (message.getType()) {
            case 20:
                notificationPoller.startPolling();
                break;
            case 21:
                notificationPoller.stopPolling();
                break;
        }
    }

    private void handleUpgradeEvent(EventMessage message) {
        // Only type 101 with non-null data counts, and the data is cast to Upgrade. Both branches
        // remove all sticky events afterwards, so the notice is not delivered again on a later
        // registration.
        if (message.getType() == 101 && message.getData() != null) {
            Upgrade upgrade = (Upgrade) message.getData();
            if (upgrade.isMastUpdate()) {
                Logger.debug("showForcingUpgradeHint");
                UpgradeDialog.create(this).showForcingUpgradeHint(upgrade);
                de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
            } else {
                UpgradeDialog.create(this).showUpdateHint(upgrade);
                Logger.debug("showUpdateHint");
                de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity refreshes the page-2 fragment, if it exists.
        PageFragment fragment = (PageFragment) pagerAdapter.getFragment(2);
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=5000 following one at t=4000 is 1000 ms later, so it exits after
        // analytics are flushed. A press at t=7000 is 3000 ms later, so the toast shows again and
        // the time resets.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.toast_exit_on_next_back_action, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            com.analytics.sdk.agent.AnalyticsTracker.flush();
            super.onBackPressed();
        }
    }

}
