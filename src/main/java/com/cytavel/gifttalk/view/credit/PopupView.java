/*
 * Full-screen overlay base class that scales one chosen child in and out. Subclasses call
 * injectView with the content wrapper before addSelfWithAnimation, which stores the parent and
 * adds this view; both removal methods use that stored parent, so adding must happen first.
 */
package com.cytavel.gifttalk.view.credit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class PopupView extends FrameLayout {

    private ViewGroup mParent;
    private View mWrapper;

    public PopupView(Context context) {
        super(context);
    }

    /**
     * Gives this view MATCH_PARENT layout params so it covers the parent once added, and keeps
     * view as the target of both animations; returns this.
     */
    public ViewGroup injectView(View view) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        mWrapper = view;
        return this;
    }

    public void addSelfWithAnimation(ViewGroup parent) {
        mParent = parent;
        mParent.addView(this);
        // Grows the wrapper from 20% to full size about its centre over 200 ms; only the wrapper
        // scales, while the overlay appears at once.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        mWrapper.startAnimation(scaleAnimation);
    }

    public void removeSelfWithAnimation() {
        // Mirrors the show animation, shrinking to 20%; the view is detached only in
        // onAnimationEnd, so the shrink stays visible.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mParent.removeView(PopupView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mWrapper.startAnimation(scaleAnimation);
    }

    /**
     * Detaches at once with no animation; needs the parent stored by addSelfWithAnimation.
     */
    public void removeSelf() {
        mParent.removeView(this);
    }
}
