/*
 * Custom view that inflates the dropdown_check_view layout into itself and copies the dcv_title
 * styled attribute from XML into its title TextView. Both constructors need an AttributeSet, so it
 * is meant to be declared in layouts.
 */
package com.evsato.android.module.function.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evsato.android.R;

public class DropdownCheckView extends FrameLayout {

    public static final String TAG = DropdownCheckView.class.getSimpleName();

    public DropdownCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.dropdown_check_view, this);

        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.DropdownCheckView, 0, 0);

        try {
            TextView tvTitle = (TextView) findViewById(com.evsato.android.module.R.id.title);
            tvTitle.setText(a.getString(R.styleable.DropdownCheckView_dcv_title));
        } finally {
            // Recycled in finally so the pooled TypedArray is returned even if the lookup or cast
            // above throws.
            a.recycle();
        }
    }
}
