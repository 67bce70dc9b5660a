/*
 * Runs once per process start to configure app-wide services: it resolves the distribution
 * channel, registers the route table, and initializes screen density, image loading, cookies,
 * sharing, push, two analytics agents and crash reporting, tagging the analytics with that same
 * channel. It also keeps a map from Activity class to live instance, which activities such as
 * TitleBaseActivity fill and empty, and a list of Area objects set by other code.
 */
package com.evsato.android.application;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.analytics.sdk.agent.AnalyticsTracker;
import com.analytics.agent.api.StatsAgent;
import com.cytavel.gifttalk.bean.shop.Area;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.evsato.android.application.router.Router;
import com.evsato.android.base.BaseApplication;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.ManifestUtils;
import com.evsato.android.module.function.share.ShareHelper;
import com.mcxiaoke.packer.helper.PackerNg;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义application
 */
public class MyApplication extends BaseApplication {

    /**
     * 页面映射
     */
    public Map<Class, Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();

        // 获取渠道
        String channel = PackerNg.getMarket(this);
        // The packed channel wins; only when it is null or empty does the manifest meta-data value
        // named UMENG_CHANNEL supply it, so a build without a packed channel still reports one.
        if (TextUtils.isEmpty(channel)) {
            channel = ManifestUtils.getMetaData(this, "UMENG_CHANNEL");
        }

        // Router 初始化
        Router.init();

        // 屏幕转换
        DensityUtil.init(this);

        // 统计
        MobclickAgent.setDebugMode(false);
        // The one resolved channel is handed to every analytics consumer below, so all of them
        // report the same value.
        AnalyticsConfig.setChannel(channel);

        // 图片加载
        Fresco.initialize(this);

        // cookie
        CookieSyncManager.createInstance(this);

        // 分享
        ShareHelper.init(this);

        // jpush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // 统计
        StatsAgent.init(this, "YOUR_STATS_APP_KEY");
        StatsAgent.setChannel(channel);
        StatsAgent.setAppVersionCode(101);

        // 配置
        AnalyticsTracker.setProperty("渠道", channel);
        AnalyticsTracker.setProperty("应用版本号", "3.0.5");

        // bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 获取活动
     *
     * @return 活动map
     */
    public Map<Class, Activity> getActivities() {
        // Created on first use rather than in onCreate, so callers never see a null map whichever
        // method they reach first.
        if (activities == null) {
            synchronized (MyApplication.class) {
                if (activities == null) {
                    activities = new HashMap<>();
                }
            }
        }
        return activities;
    }

    /**
     * 放置
     *
     * @param clazz    类
     * @param activity 活动
     */
    public void putActivity(Class clazz, Activity activity) {
        // Keys are classes, so registering a second activity under the same class replaces the
        // first.
        getActivities().put(clazz, activity);
    }

    /**
     * 移除
     *
     * @param clazz    类
     * @param activity 活动
     */
    public void removeActivity(Class clazz, Activity activity) {
        // Drops the entry stored under clazz; a class with no entry leaves the map unchanged.
        getActivities().remove(clazz);
    }

    /**
     * 关闭
     *
     * @param clazz 类
     */
    public void finishActivity(Class clazz) {
        // Finishes only a registered activity and leaves its entry in place; the activity's own
        // destroy step removes it.
        if (getActivities().get(clazz) != null) {
            getActivities().get(clazz).finish();
        }
    }

    private List<Area> areas;

    /** The shop's area tree (provinces with their cities and districts); null until loaded. */
    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
}
