/*
 * Base activity that styles the status bar each time a screen starts and reports resume and pause
 * to two analytics agents. Subclasses opt out of the styling or change its color through setters,
 * which must run before onStart to affect that start. It also holds a BackPressListener that other
 * code sets and reads.
 */
package com.evsato.android.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.analytics.sdk.agent.AnalyticsTracker;
import com.evsato.android.R;
import com.evsato.android.module.homepage.activity.StatusBarHelper;
import com.evsato.android.module.homepage.listener.BackPressListener;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {

    protected BackPressListener homepage;

    protected int reserved = 0;

    boolean skipStatusBar = false;

    /**
     * Holds a color resource id, as its default shows, and is passed unchanged to
     * StatusBarHelper.setColor.
     */
    int statusBarColor = R.color.main_color;

    public void setHomepage(BackPressListener homepage) {
        this.homepage = homepage;
    }

    public BackPressListener getHomepage() {
        return homepage;
    }

    public BaseActivity self() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the style is reapplied whenever the screen returns to the
        // foreground.
        applyStatusBar(this);
    }

    public void setSkipStatusBar(boolean skipStatusBar) {
        this.skipStatusBar = skipStatusBar;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void applyStatusBar(Activity activity) {
        if (!skipStatusBar) {
            // Needs setContentView to have run first; with no content child, the
            // fits-system-windows step is skipped and the layout is not padded below the
            // translucent bar.
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            View contentView = rootView.getChildAt(0);
            if (null != contentView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentView.setFitsSystemWindows(true);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(activity, true);
            }

            StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
            statusBarHelper.setEnabled(true);
            statusBarHelper.setColor(statusBarColor);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared and other window flags are kept;
        // setAttributes is the call that applies the change.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        AnalyticsTracker.track(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AnalyticsTracker.track(this);
    }
}
