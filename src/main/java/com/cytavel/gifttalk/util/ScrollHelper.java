package com.cytavel.gifttalk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Keeps the end of a scroll view in sight while the soft keyboard opens over the screen.
 */
public class ScrollHelper {

    /** Scrolls the view to its end whenever the visible window height shrinks. */
    public static void attach(Activity activity, final ScrollView scrollView) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = visible.height();
                // lastHeight is 0 only before the first layout, so that pass only records the
                // height. A smaller frame than last time means something, such as the keyboard,
                // now covers part of the window.
                if (lastHeight != 0 && height < lastHeight && scrollView.getChildCount() > 0) {
                    // The child's full height as target goes past the end. ScrollView clamps it to
                    // the last position it can reach.
                    scrollView.smoothScrollTo(0, scrollView.getChildAt(0).getHeight());
                }
                // This is stored on every pass, so a frame that grows back becomes the baseline
                // for the next shrink.
                lastHeight = height;
            }
        });
    }
}
