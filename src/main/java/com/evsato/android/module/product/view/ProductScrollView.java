/*
 * Coordinates a vertical scroll container holding a header, a tab bar and one child view, so that
 * a single drag first scrolls the header away and then continues inside the child.
 * dispatchTouchEvent records each event and the per-move deltas. onInterceptTouchEvent and
 * onTouchEvent use them to decide who owns each move, based on whether the touch began over the
 * header and whether scrollY has reached headerHeight. At that boundary, onTouchEvent forwards
 * shifted copies to the child and offsets its own events so its scroll position does not jump when
 * control comes back. When a fling carries the container to the boundary, onScrollChanged replays
 * the recorded events into the child. setListener must run before touches are handled at the
 * boundary, since it supplies the child view these paths dispatch to.
 */
package com.evsato.android.module.product.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情滚动容器
 */
public class ProductScrollView extends ScrollView {

    public ProductScrollView(Context context) {
        super(context);
        init();
    }

    public ProductScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Over-scroll effects are turned off. The gesture detector sees a copy of every event from
     * dispatchTouchEvent, so fling velocity is known even for gestures the container hands to
     * others.
     */
    private void init() {
        this.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Stores the vertical velocity for later replay. Only when the container sits at
            // scrollY 0 and the fling is more vertical than horizontal does it fling the container
            // itself. The velocity is negated because a positive vY means the finger moved down,
            // which should lower scrollY. The return value is ignored by dispatchTouchEvent.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                flingVelocityY = vY;
                if (getScrollY() == 0) {
                    if (Math.abs(vY) > Math.abs(vX)) {
                        fling((int) -vY);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Deltas are measured from the previous distinct MOVE. downScrollY is the scroll offset when
     * the gesture began and turns the down Y into a content position.
     */
    float deltaX, deltaY, lastX, lastY, downX, downY, downScrollY;
    MotionEvent downEvent;

    /**
     * 子视图已在顶部时,以记录的滑动速度的一半反向滑动本容器
     */
    public void flingPendingVelocity() {
        // Only a downward fling (positive velocity) is replayed, halved and negated so the
        // container scrolls back toward its top: a stored 3000 gives fling(-1500). The child
        // listener must be set before this is called.
        if (flingVelocityY > 0 && scrollChildListener.isChildAtTop()) {
            fling(-(int) (flingVelocityY / 2));
        }
    }

    float flingVelocityY = 0;
    /**
     * Set once a gesture that began over the header is judged horizontal, after which the header
     * keeps the rest of that gesture.
     */
    boolean viewPagerConsumed = false;
    boolean pendingReset = false;
    /**
     * Cleared when a DOWN is forwarded to the child and set again when the child is sent CANCEL,
     * so UP or CANCEL is forwarded only while the child has an open gesture.
     */
    boolean childInactive = true; // child未被激活
    boolean firstChildCancel = true;
    boolean initialDirectionPending = true;
    boolean directionPending = true;
    /**
     * Added to the Y of each MOVE before ScrollView handles it, so its scrolling continues from
     * lastAdjustedY instead of jumping when control returns from the child.
     */
    float touchOffsetY = 0;
    float lastAdjustedY;
    GestureDetector gestureDetector;
    MotionEvent firstMoveEvent;
    MotionEvent lastMoveEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, including ones later consumed by the child paths, goes to the detector and
        // into eventHistory before anything else.
        gestureDetector.onTouchEvent(MotionEvent.obtain(ev));
        boolean dispatch = true;
        eventHistory.add(MotionEvent.obtain(ev));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE at the same point as the last one returns here, so deltaX and deltaY keep
                // their last non-zero values and neither the child nor ScrollView sees it.
                if (ev.getY() == lastY && ev.getX() == lastX) {
                    return true;
                }
                if (firstMoveEvent == null) {
                    firstMoveEvent = MotionEvent.obtain(ev);
                }
                lastMoveEvent = MotionEvent.obtain(ev);
                deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                deltaX = ev.getX() - lastX;
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstMoveEvent = null;
                lastMoveEvent = null;
                break;
            default:
        }
        dispatch = super.dispatchTouchEvent(ev);
        log(" ");
        return dispatch;
    }

    private void onActionDown(MotionEvent ev) {
        downEvent = MotionEvent.obtain(ev);
        // Every per-gesture flag is reset here. The DOWN copy added in dispatchTouchEvent is
        // dropped, so eventHistory starts with exactly this DOWN.
        viewPagerConsumed = false;
        pendingReset = false;
        childInactive = true;
        directionPending = true;
        initialDirectionPending = true;
        firstChildCancel = true;
        touchOffsetY = 0;
        flingVelocityY = 0;

        lastX = ev.getX();
        lastY = ev.getY();
        downX = ev.getX();
        downY = ev.getY();
        downScrollY = getScrollY();
        eventHistory.clear();
        eventHistory.add(MotionEvent.obtain(ev));
    }

    /**
     * Copies of the current gesture's events, starting with its DOWN. onScrollChanged keeps the
     * last maxEventHistory of them, makes the first a DOWN and replays them into the child.
     */
    List<MotionEvent> eventHistory = new ArrayList<>();
    int maxEventHistory = 4;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercepted = false;
        // Only MOVE is decided here; DOWN, UP and CANCEL follow ScrollView's own rule.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            log("getScrollY ::" + getScrollY());

            // The down Y plus the current scroll is the content position where the gesture
            // started. A value above headerHeight means it began on the header.
            if (downEvent.getY() + getScrollY() < getHeaderHeight()) {
                log("header viewpager");
                // viewpager protection
                if (!viewPagerConsumed) {
                    // Horizontal wins when |deltaX| * 1.5 exceeds |deltaY|. A move of 10 across
                    // and 12 down gives 15 > 12, so the header keeps the gesture. A move of 10
                    // across and 20 down gives 15 < 20, so the container intercepts.
                    if (Math.abs(deltaX) * 1.5f > Math.abs(deltaY)) {
                        viewPagerConsumed = true;
                        return isIntercepted;
                    } else {
                        return true;
                    }
                }
                return false;
            } else {
                // While the header is still partly on screen, moves over the header or tab bar
                // stay with the children and moves below them scroll the container.
                if (getScrollY() < getHeaderHeight()) {
                    log("header visible");
                    if (ev.getY() + getScrollY() < getHeaderHeight() + tabBarHeight) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    log("header invisible");
                    // With the header fully scrolled away, an upward finger move (negative deltaY)
                    // is left to the child. A downward one is taken only when the child is at its
                    // top, so the header reappears only after the child content is scrolled back.
                    if (getScrollY() >= getHeaderHeight()) {
                        log("header border   lastDeltaY :  " + deltaY);
                        if (deltaY < 0) {
                            return false;
                        } else {
                            if (scrollChildListener != null) {
                                return scrollChildListener.isChildAtTop();
                            } else {
                                return false;
                            }
                        }
                    }
                }
                isIntercepted = super.onInterceptTouchEvent(ev);
            }
        } else {
            isIntercepted = super.onInterceptTouchEvent(ev);
        }
        logTouch("scrollview", "intercept", ev, isIntercepted);
        return isIntercepted;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
        // Replay runs once scrollY is within 10 pixels of headerHeight or past it, and only after
        // a fling was recorded in this gesture.
        if (scrollChildListener != null && getHeaderHeight() - t < 10) {
            if (0 != flingVelocityY) {
                int size = eventHistory.size();
                // The history is cut to its last maxEventHistory events, and the first is
                // relabelled DOWN so the child sees a short, complete gesture.
                if (size > maxEventHistory) {
                    eventHistory = new ArrayList<>(eventHistory.subList(size - maxEventHistory, size));
                    eventHistory.get(0).setAction(MotionEvent.ACTION_DOWN);
                }
                MotionEvent eventDown = eventHistory.get(0);
                int transOffset = 0;
                // If the gesture began below the tab bar in content terms, every replayed event
                // moves up by the excess plus one. For example, headerHeight 600, tabBarHeight
                // 100, down Y 900 and downScrollY 0 give transOffset 201, so the DOWN is replayed
                // at Y 699.
                if (eventDown.getY() + downScrollY > getHeaderHeight() + tabBarHeight) {
                    transOffset = (int) (eventDown.getY() + downScrollY - (getHeaderHeight() + tabBarHeight)) + 1;
                }
                eventDown.setLocation(eventDown.getX(), eventDown.getY() - transOffset);
                childView.dispatchTouchEvent(eventDown);

                for (int i = 1; i < eventHistory.size(); i++) {
                    MotionEvent event = eventHistory.get(i);
                    event.setLocation(event.getX(), event.getY() - transOffset);
                    childView.dispatchTouchEvent(eventHistory.get(i));
                }
                // Clearing the velocity and history makes the replay happen once per fling.
                flingVelocityY = 0;
                eventHistory.clear();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Forwarding happens only when scrollY equals headerHeight exactly. The copy is
                // shifted by headerHeight + tabBarHeight - scrollY, which is tabBarHeight there.
                if (getScrollY() == getHeaderHeight()) {
                    MotionEvent childEvent = MotionEvent.obtain(ev);
                    childEvent.offsetLocation(0, getHeaderHeight() + tabBarHeight - getScrollY());
                    if (deltaY < 0) {
                        // The first upward move at the boundary opens a gesture in the child by
                        // sending the copy as DOWN. Later upward moves are forwarded as they come
                        // and re-arm directionPending.
                        if (childInactive) {
                            childInactive = false;
                            childEvent.setAction(MotionEvent.ACTION_DOWN);
                            childView.dispatchTouchEvent(childEvent);
                        }
                        childView.dispatchTouchEvent(childEvent);
                        directionPending = true;
                    } else {
                        // While the child is not at its top, a downward move goes only to the
                        // child, and the container returns true without scrolling.
                        if (scrollChildListener != null && !scrollChildListener.isChildAtTop()) {
                            childView.dispatchTouchEvent(childEvent);
                            return true;
                        }
                        // Once the child is at its top, its open gesture is cancelled so the
                        // container can scroll the header back in.
                        if (!childInactive) {
                            childInactive = true;
                            childEvent.setAction(MotionEvent.ACTION_CANCEL);
                            childView.dispatchTouchEvent(childEvent);
                        }
                        // For a gesture that began below the tab bar, the first cancel also sets
                        // touchOffsetY so the adjusted Y equals downY, which triggers the
                        // re-anchoring just below.
                        if (firstChildCancel && downY + downScrollY > getHeaderHeight() + tabBarHeight) {
                            firstChildCancel = false;
                            touchOffsetY = downY - ev.getY();
                            childEvent.setAction(MotionEvent.ACTION_CANCEL);
                            childView.dispatchTouchEvent(childEvent);
                        }
                        // Re-anchoring sets touchOffsetY so the adjusted Y equals lastAdjustedY,
                        // leaving ScrollView no gap to scroll by: with lastAdjustedY 740 and a raw
                        // Y of 750 the offset becomes -10. After an upward move, a downward jump
                        // of more than 50 pixels past lastAdjustedY re-anchors once more.
                        if (initialDirectionPending && ev.getY() + touchOffsetY == downY) {
                            touchOffsetY = lastAdjustedY - ev.getY();
                            initialDirectionPending = false;
                        } else {
                            if (directionPending && ev.getY() + touchOffsetY - lastAdjustedY > 50) {
                                directionPending = false;
                                touchOffsetY = lastAdjustedY - ev.getY();
                            }
                        }
                    }
                }
                // Every MOVE that reaches here, forwarded or not, is shifted by touchOffsetY, and
                // the result is kept as lastAdjustedY.
                ev.offsetLocation(0, touchOffsetY);
                lastAdjustedY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An open child gesture is ended with the same UP or CANCEL, shifted like the
                // moves; control then falls through to the default.
                if (!childInactive) {
                    MotionEvent childEvent = MotionEvent.obtain(ev);
                    childEvent.offsetLocation(0, getHeaderHeight() + tabBarHeight - getScrollY());
                    childView.dispatchTouchEvent(childEvent);
                }
            default:
                break;
        }
        consumed = super.onTouchEvent(ev);
        logTouch("scrollview", "touch", ev, consumed);
        return consumed;
    }

    private int getHeaderHeight() {
        return headerHeight;
    }

    private OnScrollChangeListener scrollChangedListener;
    private ScrollChildListener scrollChildListener;
    private View childView;
    private int headerHeight;
    private int tabBarHeight;

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setTabBarHeight(int tabBarHeight) {
        this.tabBarHeight = tabBarHeight;
    }

    /**
     * The listener must not be null, since it is dereferenced at once. Its container becomes the
     * view that all forwarded and replayed events go to, and it is made unfocusable.
     */
    public void setListener(ScrollChildListener listener) {
        this.scrollChildListener = listener;
        this.childView = scrollChildListener.getChildViewContainer();
        this.childView.setFocusable(false);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangedListener = listener;
    }

    public interface ScrollChildListener {
        boolean isChildAtTop();

        View getChildViewContainer();
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * 重写滚动方法,禁用自动滚动到焦点
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rectangle) {
        return 0;
    }

    public void logTouch(String tag, String name, MotionEvent ev, boolean handled) {
    }

    /**
     * Picks a padded format with one column per argument for one to eight arguments and logs
     * nothing for any other count. Formatting errors are swallowed, and output goes to the error
     * log under the tag test.
     */
    private static void log(Object... objects) {
        String log = "%1$-10s";
        switch (objects.length) {
            case 1:
                log = "%1$-10s";
                break;
            case 2:
                log = "%1$-10s : %2$-10s";
                break;
            case 3:
                log = "%1$-10s : %2$-10s : %3$-10s";
                break;
            case 4:
                log = "%1$-10s : %2$-10s : %3$-10s : %4$-15s";
                break;
            case 5:
                log = "%1$-10s : %2$-10s : %3$-10s : %4$-15s : %5$-10s";
                break;
            case 6:
                log = "%1$-10s : %2$-10s : %3$-10s : %4$-15s : %5$-10s : %6$-10s";
                break;
            case 7:
                log = "%1$-10s : %2$-10s : %3$-10s : %4$-15s : %5$-10s : %6$-10s : %7$-10s";
                break;
            case 8:
                log = "%1$-10s : %2$-10s : %3$-10s : %4$-15s : %5$-10s : %6$-10s : %7$-10s :%8$-10s";
                break;
            default:
                return;
        }
        try {
            Log.e("test", String.format(log, objects));
        } catch (Exception ex) {
        }
    }

}
