/*
 * Pull-to-refresh container from the cube ptr library that installs its own spinning-image header
 * and keeps sideways drags from pulling that header. Every constructor builds the gesture detector
 * and then the header, so all three end in the same state. During a touch sequence the gesture
 * listener decides on the first scroll whether the drag is horizontal, and dispatchTouchEvent
 * routes later events around the pull handling while that flag holds. ACTION_UP clears the flags
 * for the next gesture. The header turns its image with the pull distance and switches to a
 * looping rotation once refresh begins.
 */
package com.evsato.android.module.function.ptrlist.view;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsato.android.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 下拉刷新的自定义view
 */
public class ProgressBarPtrFrameLayout extends PtrFrameLayout {

    ProgressHeaderView header;


    public ProgressBarPtrFrameLayout(Context context) {
        super(context);
        setupGestureDetector();
        setupHeader();
    }

    public ProgressBarPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();
        setupHeader();
    }

    public ProgressBarPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGestureDetector();
        setupHeader();
    }

    /**
     * The header is both installed as the header view and registered through addPtrUIHandler so it
     * receives pull-to-refresh UI callbacks.
     */
    private void setupHeader() {
        header = new ProgressHeaderView(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Receives every event except ACTION_UP from dispatchTouchEvent; its listener sets the
     * direction flags below.
     */
    private GestureDetector gestureDetector;
    /**
     * Mirrors the last value a child requested through requestDisallowInterceptTouchEvent; cleared
     * on ACTION_UP.
     */
    private boolean disallowIntercept = false;
    private boolean scrollHorizontal = false;
    /**
     * True until the first onScroll of a gesture fixes scrollHorizontal; later scrolls in the same
     * gesture cannot flip the decision.
     */
    private boolean directionPending = true;
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true makes the detector report true for ACTION_DOWN, but scrollHorizontal
            // is still false then, so the down event goes to the pull handling.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {}

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            // Compares absolute distances: distanceX -12 and distanceY 5 give 12 > 5, so
            // horizontal; equal magnitudes count as vertical.
            if ((distanceX < 0 ? -distanceX : distanceX) > (distanceY < 0 ? -distanceY : distanceY)) {
                if (directionPending) {
                    scrollHorizontal = true;
                    directionPending = false;
                }
                return true;
            } else {
                if (directionPending) {
                    scrollHorizontal = false;
                    directionPending = false;
                }
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {}

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            return false;
        }
    };

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing on so dispatchTouchEvent can test whether a child asked to keep
        // the gesture.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP resets the flags, and the UP event itself is never shown to the gesture
        // detector.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 重置所有标志位,为下一次检测做准备
            directionPending = true;
            scrollHorizontal = false;
            disallowIntercept = false;
            return super.dispatchTouchEvent(event);
        } else {
            // Once a gesture is judged horizontal, events go to dispatchTouchEventSupper(event)
            // instead of the pull-to-refresh handling, so sideways scrolls in children do not pull
            // the header; both branches resolve to dispatchTouchEventSupper(event) whenever
            // scrollHorizontal is true.
            return gestureDetector.onTouchEvent(event) && disallowIntercept && scrollHorizontal ? dispatchTouchEventSupper(event)
                    : scrollHorizontal ? dispatchTouchEventSupper(event) : super.dispatchTouchEvent(event);
        }
    }

    /**
     * Header that inflates a layout holding one ImageView, turns the image by the pull percentage
     * through its image matrix while dragging, and runs a looping rotation between refresh begin
     * and reset.
     */
    private static class ProgressHeaderView extends LinearLayout implements PtrUIHandler {
        ImageView progressImage;
        Animation rotateAnimation;
        private Matrix matrix;
        /**
         * Pivot for the drag rotation, half the drawable's intrinsic size; stays 0 until the first
         * layout with a non-zero view size, so earlier rotations pivot on the top-left corner.
         */
        private float centerX;
        private float centerY;

        public ProgressHeaderView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            progressImage = (ImageView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_animation_progress_bar_ptr_header, this, true)
                    .findViewById(R.id.ptr_progress_header_image);
            // The MATRIX scale type is needed for setImageMatrix to affect drawing; the fresh
            // identity matrix starts the image unrotated.
            progressImage.setScaleType(ImageView.ScaleType.MATRIX);
            matrix = new Matrix();
            progressImage.setImageMatrix(matrix);
            // Two full turns about the view's centre every 1200 ms at constant speed, restarting
            // forever, which is one revolution per 600 ms.
            rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            progressImage.setAnimation(rotateAnimation);
            progressImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // A layout pass can report zero size; the listener stays registered until a
                    // pass gives real dimensions, so the centre is computed once.
                    if (progressImage.getHeight() <= 0 || progressImage.getWidth() <= 0) {
                        return;
                    }
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the deprecated name, hence the suppression above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        progressImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        progressImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // 计算旋转属性值
                    centerX = Math.round(progressImage.getDrawable().getIntrinsicWidth() / 2.0f);
                    centerY = Math.round(progressImage.getDrawable().getIntrinsicHeight() / 2.0f);
                }
            });
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // Stops the looping spin started in onUIRefreshBegin; the drag matrix stays as last
            // set.
            progressImage.clearAnimation();
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {


        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            progressImage.startAnimation(rotateAnimation);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {


        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame,
                      boolean isUnderTouch, byte status, in.srain.cube.views.ptr.indicator.PtrIndicator ptrIndicator) {
            float percent = ptrIndicator.getCurrentPercent();
            // Rotation grows linearly with pull progress: percent 0.5 gives 45 degrees, 1.0 gives
            // 90, and a pull past 1.0 keeps turning further.
            float rotateAngle = percent * 90;
            matrix.setRotate(rotateAngle, centerX, centerY);
            // ImageView keeps its own copy of the matrix, so the changed rotation must be handed
            // over again to be drawn.
            progressImage.setImageMatrix(matrix);
        }
    }
}
