package com.cytavel.gifttalk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

/**
 * Makes the state views a screen lays over its content. Type 2, the loading state, is the one
 * the screens use: a spinner with a loading text filling the parent.
 */
public class EmptyStateBuilder {

    public static final int TYPE_LOADING = 2;

    private final int type;

    /**
     * Any type is accepted. Only TYPE_LOADING gets content.
     */
    private EmptyStateBuilder(int type) {
        this.type = type;
    }

    public static EmptyStateBuilder of(int type) {
        return new EmptyStateBuilder(type);
    }

    /**
     * Adds the state view to parent, over its other children, and returns it (visible).
     */
    public View createView(Context context, ViewGroup parent) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        // Taps do not reach the content under the state view.
        view.setClickable(true);
        // Other types give an empty view that still covers the content and takes its taps.
        if (type == TYPE_LOADING) {
            view.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(R.string.dialog_note_loading_data);
            view.addView(text);
        }
        // Added last, the view is drawn over the earlier children of a FrameLayout. MATCH_PARENT
        // makes it cover all of them.
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
