/*
 * A ScrollView whose header collapses first and then hands vertical drags and flings to a
 * scrollable child container supplied through setListener. dispatchTouchEvent records each event
 * and the finger deltas. onInterceptTouchEvent decides, move by move, whether this view or a child
 * takes the gesture. Once the header is fully collapsed, onTouchEvent forwards shifted copies to
 * the child and sends it its own DOWN and CANCEL. A fling that reaches the collapsed position is
 * continued in the child by replaying recent events from onScrollChanged.
 */
package com.evsato.android.module.homepage.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.evsato.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileScrollView extends ScrollView {

    public interface ChildScrollListener {
        View getChildViewContainer();

        boolean canScrollChild();
    }

    /**
     * header view height
     */
    int headerHeight;

    /**
     * 当前头部总高度
     */
    private int getHeaderHeight() {
        // The scroll position at which the header is fully collapsed: header height minus the
        // title bar that stays visible, e.g. 600 − 120 = 480 px.
        return headerHeight - titleBarHeight;
    }

    /**
     * tab bar height
     */
    int tabBarHeight;

    public ProfileScrollView(Context context) {
        super(context);
        initView();
    }

    public ProfileScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProfileScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Copies of the current gesture's events, restarted at every DOWN; onScrollChanged keeps at
     * most maxHistorySize of them for replay.
     */
    List<MotionEvent> eventHistory = new ArrayList<>();
    int maxHistorySize = 4;
    private int titleBarHeight;
    private GestureDetector gestureDetector;
    /**
     * Y velocity of the latest fling in px/s, positive when the finger moved down. It is reset to
     * 0 at DOWN and after a replay; any non-zero value arms the replay in onScrollChanged.
     */
    float flingVelocity = 0;

    private void initView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.normal_type_title_bar_height);
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flingVelocity = velocityY;
                // This view flings itself only at the very top and only for a mostly vertical
                // fling. The sign is flipped because a finger moving up (negative velocity) must
                // scroll the content forward.
                if (getScrollY() == 0 && Math.abs(velocityY) > Math.abs(velocityX)) {
                    fling((int) -velocityY);
                }
                return true;
            }
        });
    }

    /**
     * Lets the host continue a downward fling in this view at half speed, e.g. 3000 px/s becomes
     * fling(-1500); it requires a listener to have been set.
     */
    public void flingPending() {
        if (flingVelocity > 0 && childListener.canScrollChild()) {
            fling(-((int) (flingVelocity / 2)));
        }
    }

    float deltaY, lastY;
    float deltaX, lastX;
    MotionEvent downEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Copies are kept because the detector and the history outlive this call, while the
        // framework may reuse the original event object.
        gestureDetector.onTouchEvent(MotionEvent.obtain(ev));
        eventHistory.add(MotionEvent.obtain(ev));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveStartEvent = null;
                lastMoveEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // 进行了移动
                if (ev.getY() != lastY || ev.getX() != lastX) {
                    // A move that does not change position is consumed above and never reaches the
                    // intercept or touch logic, so deltaX and deltaY always describe a real step.
                    if (moveStartEvent == null) {
                        moveStartEvent = MotionEvent.obtain(ev);
                    }
                    lastMoveEvent = MotionEvent.obtain(ev);
                    deltaY = ev.getY() - lastY;
                    lastY = ev.getY();
                    deltaX = ev.getX() - lastX;
                    lastX = ev.getX();
                } else {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Never scrolls to bring a focused child on screen.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    private ScrollChangeListener scrollChangeListener;

    /**
     * 回调头部滚动过程监听（封装原方法）
     */
    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
        // 快滑到底部时，开始Fling直接插头部，且速度已经指定
        if (childListener != null && getHeaderHeight() - t < 10 && 0 != flingVelocity) {
            // 进行一次fling速度模拟，滚动到底部后，handler结束之前插入预设速度
            // maximum availible range
            int size = eventHistory.size();
            // Keeps the last four events (of 9 recorded, indices 5 to 8) and relabels the oldest
            // as DOWN, so the child receives a gesture that starts properly.
            if (size > maxHistorySize) {
                eventHistory = new ArrayList<>(eventHistory.subList(size - maxHistorySize, size));
                eventHistory.get(0).setAction(MotionEvent.ACTION_DOWN);
            }
            // This local hides the field downEvent, which still holds the gesture's real DOWN.
            MotionEvent downEvent = eventHistory.get(0);

            int offset = 0;
            // Shifts the replayed events up when the touch began below the collapsed header plus
            // tab bar in content terms. Example: header 480, tab bar 100, scroll 0 at down and
            // down y 700 give offset 700 − 580 + 1 = 121, so the replayed DOWN lands at y 579.
            if (downEvent.getY() + scrollYAtDown > getHeaderHeight() + tabBarHeight) {
                offset = (int) (downEvent.getY() + scrollYAtDown - (getHeaderHeight() + tabBarHeight)) + 1;
            }

            downEvent.setLocation(downEvent.getX(), downEvent.getY() - offset);
            childContainer.dispatchTouchEvent(downEvent);
            for (int i = 1; i < eventHistory.size(); i++) {
                MotionEvent event = eventHistory.get(i);
                event.setLocation(event.getX(), event.getY() - offset);
                childContainer.dispatchTouchEvent(eventHistory.get(i));
            }
            // Clearing velocity and history makes each fling replay at most once.
            flingVelocity = 0;
            eventHistory.clear();
        }
    }

    float scrollYAtDown;

    /**
     * 清理滚动事件记录
     */
    private void onTouchDown(MotionEvent ev) {
        // Runs for every DOWN before the intercept and touch methods see it, re-arming all
        // per-gesture flags and offsets.
        downEvent = MotionEvent.obtain(ev);
        dragging = false;
        childTouchSent = false;
        childTouchPending = true;
        deltaArmed = true;
        dragThresholdArmed = true;
        firstPullArmed = true;
        offsetY = 0;
        flingVelocity = 0;
        lastX = ev.getX();
        lastY = ev.getY();
        downX = ev.getX();
        downY = ev.getY();
        scrollYAtDown = getScrollY();
        eventHistory.clear();
        eventHistory.add(MotionEvent.obtain(ev));
    }

    /**
     * Set once a move that started in the header area is taken as horizontal; from then on the
     * header stops intercepting for this gesture.
     */
    boolean dragging = false;
    boolean childTouchSent = false;

    // 记录当前按下的引擎，切换为孩子容器时，需要补一个Down事件
    boolean childTouchPending = true;
    /**
     * Single-use flags for the offset corrections in onTouchEvent. They re-arm at each DOWN, and
     * dragThresholdArmed also re-arms after each upward move forwarded to the child.
     */
    boolean deltaArmed = true;
    boolean dragThresholdArmed = true;
    // 是否是向上滑动的首发事件
    boolean firstPullArmed = true;
    float lastMoveY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // The down point, in content coordinates, lies in the collapsible header. Example:
            // deltaX 8 and deltaY 10 give 12 > 10, so the move counts as horizontal and is left to
            // children; deltaX 3 and deltaY 10 give 4.5, so this view intercepts.
            if (downEvent.getY() + getScrollY() < getHeaderHeight()) {
                // 从标题区域按下时，非横向滑动则拦截
                if (!dragging) {
                    if (!(Math.abs(deltaX) * 1.5F > Math.abs(deltaY))) {
                        return true;
                    }
                }
                dragging = true;
                return false;
            } else if (getScrollY() < getHeaderHeight()) {
                // 标题区域的区域内，且导航条固定部分，不拦截
                if (ev.getY() + getScrollY() < getHeaderHeight() + tabBarHeight + titleBarHeight) {
                    return false;
                } else if (Math.abs(deltaX) > 2.0F && Math.abs(deltaY) > 2.0F) {
                    return true;
                }
            }

            // 滑动到边界情况时，保证对子孩子的事件分发连贯性
            if (getScrollY() == getHeaderHeight()) {
                // Once collapsed, an upward finger (deltaY < 0) is left to children. A downward
                // one is taken only when the listener reports that the child can scroll, and with
                // no listener it is not taken.
                if (deltaY < 0) {
                    return false;
                }
                return childListener != null ? childListener.canScrollChild() : false;
            }
        }

        boolean intercepted = super.onInterceptTouchEvent(ev);
        trackEvent("scrollview", "intercept", ev, intercepted);
        return intercepted;
    }

    public void trackEvent(String area, String action, MotionEvent event, boolean isIntercept) {
    }

    MotionEvent moveStartEvent, lastMoveEvent;
    float downY, downX;
    float offsetY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a child that was sent a DOWN gets the matching UP or CANCEL, shifted like
                // the moves so its gesture ends where it ran.
                if (!childTouchPending) {
                    MotionEvent newEv = MotionEvent.obtain(ev);
                    newEv.offsetLocation(0, getHeaderHeight() + tabBarHeight - getScrollY());
                    childContainer.dispatchTouchEvent(newEv);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.getScrollY() == getHeaderHeight()) {

                    // Here scrollY equals getHeaderHeight(), so the shift works out to exactly
                    // tabBarHeight.
                    MotionEvent newEv = MotionEvent.obtain(ev);
                    newEv.offsetLocation(0, getHeaderHeight() + tabBarHeight - getScrollY());

                    if (deltaY < 0) {
                        if (childTouchPending) {
                            // 首次down一次
                            childTouchPending = false;
                            newEv.setAction(MotionEvent.ACTION_DOWN);
                            childContainer.dispatchTouchEvent(newEv);
                        }
                        childContainer.dispatchTouchEvent(newEv);
                        // 重开Threshold计数
                        dragThresholdArmed = true;
                    } else {
                        // When the listener says the child cannot scroll, the move goes to the
                        // child alone, and returning true keeps this view from scrolling.
                        if (childListener != null && !childListener.canScrollChild()) {
                            childContainer.dispatchTouchEvent(newEv);
                            return true;
                        }

                        // 向下回滑的首次操作
                        if (!childTouchPending) {
                            childTouchPending = true;
                            newEv.setAction(MotionEvent.ACTION_CANCEL);
                            childContainer.dispatchTouchEvent(newEv);
                        }
                        // 默认跟滑动后的位置进行对比，防止Header未收起时滑动出现偏移
                        if (firstPullArmed && downY + scrollYAtDown > getHeaderHeight() + tabBarHeight) {
                            firstPullArmed = false;
                            offsetY = downY - ev.getY();
                            newEv.setAction(MotionEvent.ACTION_CANCEL);
                            childContainer.dispatchTouchEvent(newEv);
                        }
                        // Recalibrates offsetY when the finger is back at the down point, or when
                        // the adjusted step exceeds 50 px. Example: lastMoveY 400, y 470 and
                        // offsetY 0 give a step of 70, so offsetY becomes −70 and the event moves
                        // to 400, and the ScrollView sees no jump.
                        if (deltaArmed && (ev.getY() + offsetY == downY)) {
                            offsetY = lastMoveY - ev.getY();
                            deltaArmed = false;
                        } else if (dragThresholdArmed && ((ev.getY() + offsetY - lastMoveY) > 50.0F)) {
                            dragThresholdArmed = false;
                            offsetY = lastMoveY - ev.getY();
                        }
                    }
                }
                // Every move, collapsed or not, reaches the ScrollView shifted by offsetY, which
                // stays 0 until a correction sets it.
                ev.offsetLocation(0.0F, offsetY);
                lastMoveY = ev.getY();
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setTabBarHeight(int tabBarHeight) {
        this.tabBarHeight = tabBarHeight;
    }

    private ChildScrollListener childListener;
    private View childContainer;

    /**
     * The listener must be non-null. Its container is looked up once here, made unfocusable, and
     * receives every forwarded and replayed event.
     */
    public void setListener(ChildScrollListener childListener) {
        this.childListener = childListener;
        childContainer = childListener.getChildViewContainer();
        childContainer.setFocusable(false);
    }

    /**
     * 设置监听
     */
    public void setOnScrollChangeListener(ScrollChangeListener l) {
        this.scrollChangeListener = l;
    }

}
