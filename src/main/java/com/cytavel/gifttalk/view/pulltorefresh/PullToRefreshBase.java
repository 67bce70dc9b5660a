package com.cytavel.gifttalk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.view.pulltorefresh.layout.TitledLoadingLayout;

/**
 * A view that wraps a scrolling view (the refreshable view) and refreshes when the user pulls it
 * past its start or end. The header and footer sit just outside the visible area; pulling
 * scrolls them in. Letting go after a full pull keeps the header (or footer) showing and calls
 * the listener until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view may be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a pull from either end refreshes. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled; used instead of OnRefreshListener when set. */
    public interface OnTwoWayRefreshListener<V extends View> {
        void onPullFromStart(PullToRefreshBase<V> refreshView);

        void onPullFromEnd(PullToRefreshBase<V> refreshView);
    }

    /** Called when the last item of a list comes into view. */
    public interface OnLastItemVisibleListener<V extends View> {
        void onLastItemVisible();
    }

    /** The content moves by the pulled distance divided by this. */
    private static final float FRICTION = 2.0f;
    private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    private final T refreshableView;
    private final TitledLoadingLayout headerLayout;
    private final TitledLoadingLayout footerLayout;
    private final int loadingLayoutHeight;
    private final int touchSlop;

    /**
     * Only a pull from the top refreshes unless setMode changes it.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnTwoWayRefreshListener<T> onTwoWayRefreshListener;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header and footer height in pixels. For example, 60 dp at density 2.0 gives 120 px.
        loadingLayoutHeight = Math.round(LOADING_LAYOUT_HEIGHT_DP * getResources().getDisplayMetrics().density);

        headerLayout = new TitledLoadingLayout(context);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight);
        // A negative margin equal to its height puts the header just above the visible area. A
        // negative scrollY pulls it in.
        headerParams.topMargin = -loadingLayoutHeight;
        addView(headerLayout, headerParams);

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the wrapped view fill all the space the layout gives.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        footerLayout = new TitledLoadingLayout(context);
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight);
        // Puts the footer just below the visible area; a positive scrollY pulls it in.
        footerParams.bottomMargin = -loadingLayoutHeight;
        addView(footerLayout, footerParams);
    }

    /** Makes the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its start, so a pull down starts a pull. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view is scrolled to its end, so a pull up starts a pull. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public TitledLoadingLayout getFreshHeaderLayout() {
        return headerLayout;
    }

    public TitledLoadingLayout getFreshFooterLayout() {
        return footerLayout;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Setting one listener does not clear the other. When both are set, only the two-way one is
     * called.
     */
    public void setOnRefreshListener(OnTwoWayRefreshListener<T> listener) {
        onTwoWayRefreshListener = listener;
    }

    /**
     * Ends a refresh: the header and footer go back out of view.
     */
    public void onRefreshComplete() {
        refreshing = false;
        beingDragged = false;
        headerLayout.reset();
        footerLayout.reset();
        // Scroll 0 puts both the header and the footer back out of view.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, every touch goes to the wrapped view. A new pull cannot start until
        // onRefreshComplete.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // lastY stays at the down point until a drag starts. So checkForDrag measures the
            // whole distance since the finger went down.
            initialY = lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !beingDragged) {
            checkForDrag(event);
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent instead of the
        // wrapped view.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                // Claims the gesture when no child took the down event, so the move events still
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkForDrag(event);
                    return beingDragged;
                }
                lastY = event.getY();
                pullTo(lastY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // Letting go refreshes only when the header or footer was pulled fully into view.
                if (Math.abs(getScrollY()) >= loadingLayoutHeight) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return beingDragged;
        }
    }

    /**
     * Starts a pull when the finger moved past the touch slop towards an end that may be pulled
     * and the wrapped view is scrolled to that end.
     */
    private void checkForDrag(MotionEvent event) {
        float dy = event.getY() - lastY;
        // Positive dy means the finger moved down, which is a pull at the start.
        if (dy > touchSlop && mode.canPullFromStart() && isReadyForPullStart()) {
            pullingFromStart = true;
        } else if (dy < -touchSlop && mode.canPullFromEnd() && isReadyForPullEnd()) {
            pullingFromStart = false;
        } else {
            return;
        }
        beingDragged = true;
        // Moves the origin to where the drag began, so the content does not jump by the touch
        // slop.
        initialY = lastY = event.getY();
    }

    /**
     * Scrolls the header (or footer) in by the pulled distance and shows whether letting go
     * refreshes.
     */
    private void pullTo(float y) {
        // Example: the finger moves 100 px down from initialY. That gives -100 / 2 = -50, and 50
        // px of header shows.
        int distance = Math.round((initialY - y) / FRICTION);
        // Clamped so a pull from the start never scrolls the footer in, and a pull from the end
        // never scrolls the header in.
        distance = pullingFromStart ? Math.min(distance, 0) : Math.max(distance, 0);
        scrollTo(0, distance);
        TitledLoadingLayout layout = pullingFromStart ? headerLayout : footerLayout;
        if (Math.abs(distance) >= loadingLayoutHeight) {
            layout.releaseToRefresh();
        } else {
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        refreshing = true;
        // Holds the header or footer fully in view until onRefreshComplete.
        scrollTo(0, pullingFromStart ? -loadingLayoutHeight : loadingLayoutHeight);
        (pullingFromStart ? headerLayout : footerLayout).refreshing();
        if (onTwoWayRefreshListener != null) {
            if (pullingFromStart) {
                onTwoWayRefreshListener.onPullFromStart(this);
            } else {
                onTwoWayRefreshListener.onPullFromEnd(this);
            }
        } else if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
