package com.evsato.android.module.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of a screen that reacts to the soft keyboard: the window shrinks the layout when
 * the keyboard opens and gives the height back when it closes, and each change is reported to
 * the listener.
 */
public class KeyboardLayout extends FrameLayout {

    /** The keyboard opened. */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** The keyboard closed. */
    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKbdStateListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a null listener, no change is reported.
     */
    public void setOnKbdStateListener(OnKbdStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and width changes (rotation) are not keyboard changes.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Any drop in height counts as the keyboard opening, e.g. 1800 to 1000 reports SHOW. Equal
        // heights report nothing.
        if (h < oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
        } else if (h > oldh) {
            listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
        }
    }

    /**
     * Told when the soft keyboard opens ({@link #KEYBOARD_STATE_SHOW}) or closes
     * ({@link #KEYBOARD_STATE_HIDE}).
     */
    public interface OnKbdStateListener {
        void onKeyboardStateChanged(int state);
    }
}
