/*
 * A LinearLayout that inflates the view_time_schedules layout into itself. Only the constructors
 * taking an AttributeSet inflate it; the single-argument one leaves the view empty.
 */
package com.evsato.android.module.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evsato.android.R;

public class TimeSchedulesView extends LinearLayout {
    public TimeSchedulesView(Context context) {
        super(context);
    }

    public TimeSchedulesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeSchedulesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_time_schedules, this);
    }
}
