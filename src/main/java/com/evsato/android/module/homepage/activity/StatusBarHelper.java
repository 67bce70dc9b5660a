package com.evsato.android.module.homepage.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsato.android.component.util.DensityUtil;

/**
 * Colours the translucent status bar: a view of the status bar's height at the top of the
 * window's decor view. The view is shared by every helper made for the same activity.
 */
public class StatusBarHelper {

    /**
     * The decor view is searched for this tag, which is how helpers of the same activity find one
     * shared view.
     */
    private static final String TAG = "status_bar_tint";

    private final Activity activity;
    private View tintView;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows or hides the colour view, adding it to the decor view the first time.
     */
    public void setEnabled(boolean enabled) {
        // Only enabling creates the view; disabling before it exists does nothing.
        View view = getTintView(enabled);
        if (view != null) {
            view.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.main_color
     */
    public void setColor(int colorRes) {
        // Never creates the view, so a colour set before setEnabled(true) is not kept.
        View view = getTintView(false);
        if (view != null) {
            view.setBackgroundColor(activity.getResources().getColor(colorRes));
        }
    }

    private View getTintView(boolean create) {
        // Cached once found; a lookup that found nothing is tried again on the next call.
        if (tintView == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            tintView = decor.findViewWithTag(TAG);
            if (tintView == null && create) {
                tintView = new View(activity);
                tintView.setTag(TAG);
                // Sized to the status bar's height and added without gravity, so it sits at the
                // top of the decor view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.statusBarHeight);
                decor.addView(tintView, params);
            }
        }
        return tintView;
    }
}
