/*
 * Shows the settings screen: it lays out a fixed set of SettingActionView rows, sends each row
 * click through onClick to routing, push, cache, share, upgrade or rating actions, and keeps row
 * hints in step with login state and cache size. Cache size is measured and cleared on AsyncTask
 * background threads, and the results are written back to rows on the main thread. The five-star
 * flow spans several calls: rateApp may set rateRequested before leaving for the app store, and
 * the next onResume sends the review reward request once and clears the flag. EventBus events,
 * received between onCreate and onDestroy, refresh the rating hint or open an upgrade dialog.
 */
package com.evsato.android.module.setting.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.evsato.android.R;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.component.util.ClickGuard;
import com.evsato.android.component.util.FileUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.util.NumberFormatter;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Message;
import com.evsato.android.module.function.network.request.CreditRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.bean.AppShare;
import com.evsato.android.module.function.upgrade.UpgradeDialog;
import com.evsato.android.module.function.upgrade.net.Upgrade;
import com.evsato.android.module.setting.view.SettingActionView;
import com.evsato.android.module.user.view.LoginDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import retrofit.client.Response;

public class SettingActivity
        extends TitleBaseActivity
        implements View.OnClickListener, LoginDialog.LoginDialogListener {
    /**
     * Blocking progress dialog shown while the cache is cleared; isCancelable returns false so the
     * user cannot dismiss it before the clear task finishes.
     */
    private LoadingDialog clearCacheDialog = new LoadingDialog(this, R.string.dialog_note_clearing_cache, 100L, 500L) {
        @Override
        protected boolean isCancelable() {
            return false;
        }
    };
    /**
     * Set only by rateApp, then read and reset in onResume, so it lasts for a single trip out to
     * the store and back.
     */
    private boolean rateRequested;//  评价客户端请求的标志
    /**
     * Holds the share row's login prompt; each tap on that row without a user replaces it with a
     * new dialog.
     */
    private LoginDialog loginDialog;
    private SettingActionView fiveStarItem;
    /**
     * Created lazily by share() and refreshed in onRestart once it exists.
     */
    private ShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        getTitleBar().setTitle(R.string.more);

        // UI
        initViews();

        // Event
        bindClickListeners();

        // Data
        initData();

        // Pairs with the unregister in onDestroy; onEventMainThread receives events only while the
        // activity lives between the two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the cache dialog when the screen leaves the foreground; the clear task still
        // dismisses it in onPostExecute.
        clearCacheDialog.hide();
    }

    /**
     * Seeds row state: the push switch is selected when push is not stopped, the share row shows a
     * 30-credit reward hint, and the five-star row gets its login-dependent hint.
     */
    private void initViews() {
        // Set switchable setting item's state
        findViewById(R.id.setting_push_switcher)
                .setSelected(!JPushInterface.isPushStopped(getApplicationContext()));
        // Extra message
        ((SettingActionView) findViewById(R.id.setting_share_app))
                .setExtraMessage(getString(R.string.reward_credit_format, 30));
        ((SettingActionView) findViewById(R.id.setting_share_app)).setExtraMessageViewColor(getResources().getColor(R.color.time_text));

        fiveStarItem = (SettingActionView) findViewById(R.id.setting_5star);
        fiveStarItem.setExtraMessageViewColor(getResources().getColor(R.color.time_text));
        refreshFiveStarMessage();
    }

    /**
     * Shows the 5-credit reward hint only to users who are not logged in and blanks it otherwise;
     * it runs at setup and again on login-related events, so the hint follows login state without
     * recreating the screen.
     */
    private void refreshFiveStarMessage() {
        if (!AccountManager.getInstance(this).isLogin()) {
            fiveStarItem.setExtraMessage(getString(R.string.reward_credit_format, 5));
        } else {
            fiveStarItem.setExtraMessage("");
        }
    }

    /**
     * Each row in this array dispatches to onClick; a row that has a case in onClick but is not
     * listed here would never react to taps.
     */
    private void bindClickListeners() {
        int[] ids = new int[]{
                R.id.setting_share_app,
                R.id.setting_feedback,
                R.id.setting_push_switcher,
                R.id.setting_check_update,
                R.id.setting_clear_cache,
                R.id.setting_about,
                R.id.setting_identity,
                R.id.setting_5star
        };
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void initData() {
        loadCacheSize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so the identity row re-reads the session's
        // region code and phone each time the screen becomes visible again.
        showIdentityPhone();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // shareHelper exists only after share() has run once, so nothing is refreshed before the
        // first share.
        if (shareHelper != null) {
            shareHelper.refresh();
        }
    }

    /**
     * Builds the row text as region code, a plus sign, then the formatted phone; for example,
     * region code 86 gives "86+" followed by the formatted number.
     */
    public void showIdentityPhone() {
        SessionUtils sessionUtils = SessionUtils.getInstance(this);
        ((SettingActionView) findViewById(R.id.setting_identity))
                .setExtraMessage(sessionUtils.getRegionCode() + "+" + SessionUtils.formatNumber(sessionUtils.getPhone()));
    }

    /**
     * Sums the cache directory size off the main thread and writes the formatted size into the
     * clear-cache row in onPostExecute, which runs on the main thread.
     */
    private void loadCacheSize() {
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... voids) {
                return FileUtil.getDirSize(getCacheDir());
            }

            @Override
            protected void onPostExecute(Long size) {
                ((SettingActionView) findViewById(R.id.setting_clear_cache)).setExtraMessage(NumberFormatter.formatSize(size, true));
            }
        }.execute();
    }

    /**
     * onPreExecute shows the dialog before the background clear starts; afterwards onPostExecute
     * dismisses it, shows a toast, and re-measures the cache so the row shows the size that
     * remains.
     */
    private void clearCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileUtil.clearDir(getCacheDir());
                return null;
            }

            @Override
            protected void onPreExecute() {
                clearCacheDialog.show();
            }

            @Override
            protected void onPostExecute(Void result) {
                clearCacheDialog.dismiss();
                ToastUtil.show(SettingActivity.this, R.string.toast_success_clearing_cache);

                loadCacheSize();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ClickGuard reports as too fast, with 500L as its window argument, so a
        // double tap cannot start two actions such as two cache clears.
        if (ClickGuard.isFastClick(500L))
            return;

        switch (v.getId()) {
            case R.id.setting_identity:
                Router.userType(this, true);
                break;

            case R.id.setting_push_switcher:
                // Flips the row's selection first, then resumes or stops push to match the new
                // state, so the switch image and the push service stay in step.
                v.setSelected(!v.isSelected());

                if (v.isSelected()) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;

            case R.id.setting_clear_cache:
                clearCache();
                break;

            case R.id.setting_about:
                Router.onPage(this, RouterTable.PAGE_ABOUT).open();
                break;

            case R.id.setting_share_app:
                // Without a user, a login prompt is attached to the window's decor view with this
                // activity as its listener, so its choices arrive in onItemClick below; with a
                // user, the invitation page opens directly.
                if (AccountManager.getInstance(this).getUser() == null) {
                    loginDialog = new LoginDialog(this);
                    loginDialog.attachTo((ViewGroup) getWindow().getDecorView());
                    loginDialog.setOnItemClickListener(this);
                } else {
                    Router.browser(this, "http://www.giftshop.example/credit/my_invitation");
                }
                break;

            case R.id.setting_feedback:
                Router.page(this, RouterTable.PAGE_FEEDBACK, false);
                break;

            case R.id.setting_check_update:
                // Only sends the check request; any upgrade prompt appears later from a type-100
                // event in onEventMainThread.
                sendUpgradeBroadcast();
                break;
            case R.id.setting_5star:
                rateApp();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sends the review reward request only if rateApp set the flag and isLogin is still false;
        // on success the account is marked rated, a thank-you message is shown, and the five-star
        // hint is cleared.
        if (!AccountManager.getInstance(this).isLogin() && rateRequested) {
            ApiClient.create(this, false, CreditRequest.class).appReviewRequest(new ApiCallback<ApiObject<Message>>(this) {
                @Override
                public void onSuccess(ApiObject<Message> result, Response response) {
                    AccountManager.getInstance(getContext()).setRated(true);
                    MessageUtils.show(getContext(), R.string.thanks_for_rate);
                    ((SettingActionView) SettingActivity.this.findViewById(R.id.setting_5star)).setExtraMessage("");
                }

                @Override
                public void onFailure(ApiError error) {
                    Logger.log("appReviewRequest ===== failure call : " + error);
                }

            });
        }
        // Cleared on every resume, whether or not a request was sent, so one store visit triggers
        // at most one request.
        rateRequested = false;
    }

    /**
     * Listener for the rate-for-reward prompt: the first choice goes to login, and the second
     * opens the store without setting rateRequested, so no reward request follows.
     */
    class LoginChoiceHandler implements LoginDialog.LoginDialogListener {

        @Override
        public void onItemClick(int id) {
            switch (id) {
                case R.id.tv_item_first:
                    Router.login(SettingActivity.this);
                    break;
                case R.id.tv_item_second:
                    openAppStore();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * With a user present, the flag is set only when isLogin is false, and then the store opens;
     * with no user, a three-button prompt offers login, rating without credit, or cancel, and
     * LoginChoiceHandler handles the choice.
     */
    private void rateApp() {
        // 非登陆用户 点5星给出提示
        if (AccountManager.getInstance(this).getUser() != null) {

            // request the review reward once the user comes back
            if (!AccountManager.getInstance(this).isLogin()) {
                rateRequested = true;
            }
            openAppStore();
        } else {
            LoginDialog dialog = new LoginDialog(this);
            dialog.attachTo((ViewGroup) getWindow().getDecorView());
            dialog.setOnItemClickListener(new LoginChoiceHandler());
            dialog.setTitleText(getString(R.string.rate_reward_tip_login));
            dialog.setButtons(getString(R.string.login), getString(R.string.rate_for_no_credit), getString(R.string.cancel));
        }
    }

    /**
     * Opens this app's own store page by package name in a new task; when no app handles the
     * market scheme, ActivityNotFoundException is caught and a toast says no store is installed.
     */
    private void openAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(this, R.string.none_app_store_installed);
        }
    }

    /**
     * Asks whatever receiver handles this action to check for upgrades; the mode extra carries
     * Upgrade.CHECK_UPGRADE.
     */
    private void sendUpgradeBroadcast() {
        Intent intent = new Intent("com.evsato.UPGRADE");
        intent.putExtra("upgrade_mode", Upgrade.CHECK_UPGRADE);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event is delivered to an activity that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /***
     * 登陆提示 dialog 的 回调
     */
    @Override
    public void onItemClick(int id) {
        // Choices from the share row's login prompt: the first opens the invitation page, the
        // second opens the credit rules page through the in-app browser route with the address in
        // the url parameter, and the third shares the app.
        switch (id) {
            case R.id.tv_item_first:
                Router.browser(this, "http://www.giftshop.example/credit/my_invitation");
                break;
            case R.id.tv_item_second:
                HashMap<String, String> params = new HashMap<>();
                params.put("url", "http://www.giftshop.example/credit/rules_v2");
                Router.page(this, RouterTable.PAGE_BROWSER, false, params);
                break;
            case R.id.tv_item_third:
                share();
                break;
        }
    }

    private void share() {
        // Reuses one ShareHelper per activity so onRestart can refresh the same instance.
        if(shareHelper == null){
            shareHelper = new ShareHelper();
        }
        shareHelper.share(this,new AppShare(this),null);
    }

    public void onEventMainThread(EventMessage msg) {
        // Types 20 and 21 re-run the login-dependent rating hint; type 100 shows an upgrade
        // dialog, the forcing variant when isMastUpdate is true, and is skipped when it carries no
        // data. Other types are ignored.
        if (msg != null) {
            switch (msg.getType()) {
                case 20:
                case 21:
                    refreshFiveStarMessage();
                    break;
                case 100:
                    if (msg.getData() != null) {
                        // Expects the data of a type-100 event to be an Upgrade; any other object
                        // fails this cast.
                        Upgrade upgrade = (Upgrade) msg.getData();
                        if (upgrade.isMastUpdate()) {
                            Logger.log("showForcingUpgradeHint");
                            UpgradeDialog.create(this).showForcingUpgradeHint(upgrade);
                        } else {
                            UpgradeDialog.create(this).showUpdateHint(upgrade);
                            Logger.log("showUpdateHint");
                        }
                    }
                    break;
            }
        }
    }
}
