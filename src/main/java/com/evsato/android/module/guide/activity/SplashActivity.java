/*
 * Picks the first screen after launch. onCreate schedules one of two delayed runnables: the tour
 * after 2 seconds on a first launch, otherwise mainRunnable after 3 seconds. While waiting,
 * onStart requests a billboard and broadcasts an upgrade request when this is the task root, and
 * always fetches config params. The billboard response fills billboard, and billboardReady once
 * its image is prefetched to Fresco's disk cache. mainRunnable reads both fields when it fires, so
 * a late response falls back to the stored billboard or the main page.
 */
package com.evsato.android.module.guide.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.common.AccountManager;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Billboard;
import com.evsato.android.module.function.network.bean.Params;
import com.evsato.android.module.function.network.bean.shop.Splash;
import com.evsato.android.module.function.network.request.ParamsRequest;
import com.evsato.android.module.function.network.request.SplashesRequest;
import com.evsato.android.module.function.storage.FileUtils;
import com.evsato.android.module.function.upgrade.net.Upgrade;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import retrofit.client.Response;

public class SplashActivity extends BaseActivity {

    private Billboard billboard = null;
    private boolean billboardReady = false;

    private ActivityHandler handler;
    private Runnable tourRunnable = new Runnable() {
        @Override
        public void run() {
            Router.page(self(), RouterTable.PAGE_TOUR);
            finish();
        }
    };

    private Runnable mainRunnable = new Runnable() {

        @Override
        public void run() {
            // The weak handler reference and the isFinishing and isTaskRoot checks stop navigation
            // from an instance that is already finished or is not the task root.
            if (handler.getActivity() != null && !isFinishing() && isTaskRoot()) {

                if (SessionUtils.getSession(SplashActivity.this) == null) {
                    Router.userType(SplashActivity.this, false);
                } else {
                    // A billboard fetched during this launch is used only after its image prefetch
                    // has reported success.
                    if (billboard != null && billboardReady) {
                        Router.setCache("billboard", billboard);
                        Router.page(self(), RouterTable.PAGE_BILLBOARD);
                        finish();
                        return;
                    }

                    Billboard billboardCache = AccountManager.getInstance(SplashActivity.this).getBillboard();

                    if (billboardCache != null && billboardCache.getSplash() != null
                            && billboardCache.getSplash().getImage_url() != null) {
                        Splash splash = billboardCache.getSplash();

                        DataSource<Boolean> inDiskCache = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCache(Uri.parse(splash.getImage_url()));
                        // getResult is read at once without waiting, so a lookup that has not
                        // completed counts as not cached.
                        boolean cached = inDiskCache != null && inDiskCache.getResult() != null ? inDiskCache.getResult() : false;
                        long nowSeconds = System.currentTimeMillis() / 1000;
                        // Start and end are compared in epoch seconds, and both bounds are
                        // inclusive. With start_at 1000 and end_at 2000, a time of 1500 or 2000
                        // shows the billboard, while 2001 does not.
                        boolean available = cached && nowSeconds <= splash.getEnd_at() && nowSeconds >= splash.getStart_at();

                        if (available) {
                            Router.setCache("billboard", billboardCache);
                            Router.page(self(), RouterTable.PAGE_BILLBOARD);
                            finish();
                            return;
                        }
                    }

                    Router.page(SplashActivity.this, RouterTable.PAGE_MAIN);
                }

                finish();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置主题必须在 setContentView 里面, 并且要放在它的上面...
        setTheme(R.style.AppTheme_Splash);
        setSkipStatusBar(true);

        // A second instance started into an existing task closes itself but still reaches the
        // scheduling below; mainRunnable's own checks keep such an instance from navigating.
        if (!isTaskRoot())
            finish();
        else
            setContentView(new View(this));

        handler = new ActivityHandler(this);

        if (checkFirstLaunch()) {
            handler.postDelayed(tourRunnable, 2000);
        } else {
            handler.postDelayed(mainRunnable, 3000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this.isTaskRoot()) {
            sendUpgradeBroadcast();

            requestBillboard();
        }

        // 获取其他的基本参数与设置
        requestParams();
    }

    @Override
    public void onDestroy() {

        // Clears both pending runnables so that neither navigates after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Returns true only when the stored last version code is 0, and it stores the current code on
     * every call. If the package lookup fails, 0 is stored, so the next launch is also treated as
     * first.
     */
    private boolean checkFirstLaunch() {
        boolean firstLaunch = false;
        AccountManager manager = AccountManager.getInstance(this);

        int lastVersionCode = manager.getLastVersionCode();
        int versionCode = 0;

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }

        manager.setLastVersionCode(versionCode);

        if (lastVersionCode == 0)
            firstLaunch = true;

        return firstLaunch;
    }

    private void sendUpgradeBroadcast() {
        // Broadcasts the upgrade action with AUTO_UPGRADE as upgrade_mode; only the task-root
        // instance sends it.
        Intent intent = new Intent("com.evsato.UPGRADE");

        intent.putExtra("upgrade_mode", Upgrade.AUTO_UPGRADE);

        sendBroadcast(intent);
    }

    private void requestBillboard() {

        ApiClient.createService(this, SplashesRequest.class).requestBillboardInfo(new ApiCallback<ApiObject<Billboard>>(this) {

            @Override
            public void onSuccess(ApiObject<Billboard> result, Response response) {
                // A response without a splash is ignored, which leaves billboard null.
                Billboard data = result.getData();
                if (data != null && data.getSplash() != null) {
                    SplashActivity.this.billboard = data;
                    // Persisting the billboard lets a later launch show it through the
                    // cached-billboard path in mainRunnable.
                    AccountManager.getInstance(getContext()).setBillboard(SplashActivity.this.billboard);

                    // 开启远端图片缓存
                    com.facebook.datasource.BaseDataSubscriber<Void> dataSourceSubscriber = new com.facebook.datasource.BaseDataSubscriber<Void>() {

                        @Override
                        protected void onNewResultImpl(DataSource<Void> dataSource) {
                            SplashActivity.this.billboardReady = true;
                        }

                        @Override
                        protected void onFailureImpl(DataSource<Void> dataSource) {
                            dataSource.getFailureCause().printStackTrace();
                        }

                    };

                    ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequest
                            .fromUri(data.getSplash().getImage_url());
                    DataSource<Void> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline()
                            .prefetchToDiskCache(imageRequest, SplashActivity.this);
                    // Subscribing on the UI-thread executor means billboardReady is written on the
                    // main thread, where the handler also runs mainRunnable.
                    dataSource.subscribe(dataSourceSubscriber, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log(error.getErrorMessage());
            }
        });
    }

    private void requestParams() {

        ApiClient.createConfigService(this, ParamsRequest.class).requestParams(new ApiCallback<ApiObject<Params>>(this) {

            @Override
            public void onSuccess(ApiObject<Params> result, Response response) {

                // The params map is saved under the app files directory only when the context, the
                // result, its data and the map are all non-null.
                if (getContext() != null && result != null && result.getData() != null) {
                    HashMap<String, String> params = result.getData().getParams();
                    if(params != null)
                        FileUtils.saveParams(SplashActivity.this.getFilesDir().toString(), params);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.log("ParamsRequest ============= call : " + error.getErrorMessage());
            }
        });
    }

    static class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while delayed runnables are still
         * queued; getActivity then returns null.
         */
        WeakReference<Activity> activityRef;

        public ActivityHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }
    }

}
