/*
 * Serves as a base for the app's screens, tying the lifecycle to a theme choice, a custom title
 * bar, a request manager, analytics and preference storage. onCreate picks the day or night theme
 * from the "night" preference and remembers it, and onPostResume restarts the activity when the
 * stored choice no longer matches. setContentView(int) finds the title bar and later rebuilds its
 * left, right and center panels through fill*Panel hooks that subclasses override. onStart and
 * onStop start and stop the request manager, while onResume, onPause and onStop report page and
 * session events and flip a process-wide foreground flag that a StatusListener hears about.
 */
package com.cytavel.gifttalk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.spice.SpiceRequestManager;
import com.cytavel.gifttalk.spice.host.SpiceHost;
import com.cytavel.gifttalk.analytics.EventTracker;
import com.evsato.android.component.util.MobileClientInfo;
import com.cytavel.gifttalk.util.PageNameProvider;
import com.cytavel.gifttalk.view.ActionBarProvider;
import com.evsato.android.component.view.TitleBar;
import com.octo.android.robospice.SpiceManager;
import com.tietie.foundation.PreferenceStore;
import com.tietie.foundation.SharedPreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.codehaus.jackson.map.ObjectMapper;

import vendor.common.config.RuntimeConfig;

public class BaseActivity extends FragmentActivity implements SpiceHost,PageNameProvider,
        ActionBarProvider,PreferenceStore {

    protected static final String TAG;

    static {
        // Runs once when the class loads, before any activity instance exists.
        RuntimeConfig.getInstance().setLevel(Log.ERROR);
        // Static, so this stays "BaseActivity" even when logged from a subclass.
        TAG = BaseActivity.class.getSimpleName();
    }

    private SpiceRequestManager requestManager;

    private ObjectMapper jsonMapper;

    private PreferenceStore preferences;

    private PreferenceStore jsonPreferences;

    private StatusListener statusListener;

    private TitleBar actionBar;

    private BackListener backListener;

    /**
     * Records the theme applied in onCreate so that onPostResume can tell whether the stored
     * preference has changed since then.
     */
    private boolean nightMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setTheme has to come before super.onCreate and before any layout is inflated, or the
        // views would be built with the previous theme.
        if(isNightMode()){
            setTheme(R.style.AppTheme_Night);
            nightMode = true;
        }
        else{
            setTheme(R.style.AppTheme);
            nightMode = false;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Null when the layout has no ya_actionbar; the panel refresh is then skipped, and calling
        // any init*Panel method would throw NullPointerException.
        actionBar = (TitleBar) findViewById(R.id.ya_actionbar);

        if (actionBar != null) {
            // 默认的文本
            actionBar.setTitle(getTitle().toString());
            // Deferred rather than run now, so fields a subclass sets after calling setContentView
            // in onCreate are already in place when its fill*Panel hooks run.
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    refreshPanels();
                }
            });

        }
        // The root view of the content area is the window's top-level view, so the tint covers the
        // whole window.
        View rootView = findViewById(android.R.id.content).getRootView();
        if (rootView instanceof FrameLayout) {
            // Tint the window with the theme's shade colour
            TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.window_shade_color});
            try {
                ((FrameLayout) rootView).setForeground(new ColorDrawable(a.getColor(0,
                        0x00ffffff)));
            } finally {
                // Recycling in finally returns the TypedArray even if reading the colour throws.
                a.recycle();
            }
        }
    }

    @Override
    public TitleBar getYaActionBar() {
        return actionBar;
    }

    /**
     * 重写左侧,默认显示返回按钮
     */
    public void fillLeftPanel(final LinearLayout panel) {
        getYaActionBar().post(new Runnable() {
            @Override
            public void run() {
                // Guards against a doubled back button: if refreshPanels runs twice before the
                // posted runnables, both clears happen first, the first runnable inflates the
                // button and the second sees one child and does nothing.
                if (panel.getChildCount() == 0) {
                    LayoutInflater inflater = getLayoutInflater();
                    View childView = inflater.inflate(R.layout.menu_back, panel);
                    childView.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A registered BackListener replaces the default back handling
                            // entirely.
                            if (backListener != null){
                                backListener.onBack();
                            }else{
                                onBackPressed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty by default; subclasses add their own views, and the panel is cleared before each call.
     */
    public void fillRightPanel(LinearLayout panel) {
    }

    public void fillCenterPanel(LinearLayout panel) {
    }

    @Override
    public void initLeftPanel() {
        // Clearing first means each refresh rebuilds the panel from nothing instead of adding to
        // earlier views.
        actionBar.getPanelLeft().removeAllViews();
        fillLeftPanel(actionBar.getPanelLeft());
    }

    @Override
    public void initRightPanel() {
        actionBar.getPanelRight().removeAllViews();
        fillRightPanel(actionBar.getPanelRight());
    }

    public void refreshPanels() {
        initLeftPanel();
        initRightPanel();
        initCenterPanel();
    }

    @Override
    public void initCenterPanel() {
        actionBar.getPanelCenter().removeAllViews();
        fillCenterPanel(actionBar.getPanelCenter());
    }

    @Override
    @Deprecated
    public SpiceManager getSpiceManager() {
        // All three deprecated getters delegate to the lazily created request manager.
        return getRequestManager().getSpiceManager();
    }

    @Deprecated
    public SpiceManager getSpiceManagerA() {
        return getRequestManager().getSpiceManagerA();
    }
    @Deprecated
    public SpiceManager getSpiceManagerB() {
        return getRequestManager().getSpiceManagerB();
    }

    public SpiceRequestManager getRequestManager() {
        // Created on first use, so it exists whether onStart or a getter reaches it first.
        if (requestManager == null) {
            requestManager = new SpiceRequestManager();
        }
        return requestManager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stop() in onStop, so requests run only between those two calls.
        getRequestManager().start(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Report the return to foreground after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // CLIENT_STATUS is a static flag shared by every activity in the process; the
                // listener hears only about a change from false to true, one second after
                // onRestart.
                if (!MobileClientInfo.CLIENT_STATUS) {
                    MobileClientInfo.CLIENT_STATUS = true;
                    if (statusListener != null) {
                        statusListener.onStatusChanged(true);
                    }
                }
            }
        }, 1000);
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onStop() {
        super.onStop();
        getRequestManager().stop();
        // Mirrors onRestart: only a change from true to false is reported.
        if (MobileClientInfo.CLIENT_STATUS) {
            MobileClientInfo.CLIENT_STATUS = false;
            if (statusListener != null) {
                statusListener.onStatusChanged(false);
            }
        }
        // State 0 marks the page as stopped; onResume reports state 1.
        EventTracker.getInstance(this).trackPageState(getPageName(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.getInstance(this).trackPage(getPageName());
        EventTracker.getInstance(this).trackPageState(getPageName(), 1);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // For example, a screen created in day mode whose preference is switched to night
        // elsewhere is finished and started again with the same intent when it next resumes, so
        // onCreate applies the night theme.
        if(nightMode!= isNightMode()){
            finish();
            startActivity(getIntent());
        }
        else{
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected String getPreferenceName() {
        // Name of the SharedPreferences file behind getPreferences; subclasses can override it to
        // keep separate settings.
        return "default";
    }

    public PreferenceStore getPreferences() {
        if (preferences == null) {
            preferences = new SharedPreferenceStore(getSharedPreferences
                    (getPreferenceName(),
                            Context.MODE_PRIVATE));
        }
        return preferences;
    }

    @Override
    public void putPreference(String key, Object value) {
        getPreferences().putPreference(key, value);
    }

    @Override
    public <T> T getPreference(String key, Class<T> type) {
        return getPreferences().getPreference(key, type);
    }

    public ObjectMapper getJsonMapper() {
        if (jsonMapper == null) {
            jsonMapper = new ObjectMapper();
        }
        return jsonMapper;
    }

    public void setNightMode(boolean nightMode){
        // Writes only on a real change; the running activity keeps its theme until it is next
        // resumed or created.
        if(isNightMode() != nightMode) {
            putPreference("night", nightMode);
        }
    }

    public boolean isNightMode(){
        Boolean night = getPreference("night", Boolean.class);
        // A missing "night" key gives null, which counts as day mode.
        return night != null && night == true;
    }

    public interface StatusListener {
        void onStatusChanged(boolean inForeground);
    }

    public interface BackListener {
        void onBack();
    }

    public void setBackListener(BackListener listener) {
        this.backListener = listener;
    }

    public String getPageName() {
        // Empty by default; subclasses override it so the tracking calls carry a real page name.
        return "";
    }

    public EventTracker getStatsManager(Context context) {
        return EventTracker.getInstance(context);
    }

    public PreferenceStore getJsonPreferences() {
        if (jsonPreferences == null) {
            // Kept in its own SharedPreferences file, apart from the general preferences.
            jsonPreferences = new SharedPreferenceStore(getSharedPreferences
                    (getJsonPreferenceName(), MODE_PRIVATE));
        }
        return jsonPreferences;
    }

    protected String getJsonPreferenceName() {
        return "json_spice_service";
    }
}
