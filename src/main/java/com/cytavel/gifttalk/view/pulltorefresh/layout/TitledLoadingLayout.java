package com.cytavel.gifttalk.view.pulltorefresh.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

/**
 * The header or footer of a pull-to-refresh view: a title the screen sets (what a pull will
 * load), a label with the pull state and a spinner while refreshing.
 */
public class TitledLoadingLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView titleView;
    private final TextView labelView;

    public TitledLoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // A small spinner, hidden except while refreshing.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        labelView = new TextView(context);
        texts.addView(titleView);
        texts.addView(labelView);
        addView(texts);
        // Starts in the pull state: spinner hidden, pull label shown.
        reset();
    }

    /**
     * The screen sets this title; the layout itself only changes the label.
     */
    public TextView getTitleView() {
        return titleView;
    }

    /** The user pulls but has not pulled far enough to refresh. */
    public void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelView.setText(R.string.pull_to_refresh_pull_label);
    }

    /** Letting go now refreshes. */
    public void releaseToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelView.setText(R.string.pull_to_refresh_release_label);
    }

    /**
     * The only state that shows the spinner.
     */
    public void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(R.string.pull_to_refresh_refreshing_label);
    }

    /**
     * Same as the pull state; the title is left as it is.
     */
    public void reset() {
        pullToRefresh();
    }
}
