/*
 * Shows one settings-style row with an icon, a title and a message. It inflates a fixed layout
 * into itself, fills the icon, the title and the border-line visibility from XML attributes, and
 * keeps the message view so callers can set its text later.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsato.android.R;

/**
 * Function cell with an icon, a title and a message.
 */
public class ProfileFunctionView extends RelativeLayout {

    private TextView titleView;
    private TextView messageView;

    /** {@inheritDoc} */
    public ProfileFunctionView(Context context) {
        // The one- and two-argument constructors both chain into the three-argument one, so
        // inflation always happens once.
        this(context, null);
    }

    /** {@inheritDoc} */
    public ProfileFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** {@inheritDoc} */
    public ProfileFunctionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before the findViewById calls below, or they would return null.
        View.inflate(getContext(), R.layout.view_profile_function, this);

        ImageView iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_message);
        View borderLineView = findViewById(R.id.border_line);

        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProfileFunctionView,
                defStyle,
                0);

        // The icon goes in as the background, so it stretches to the view's size. An unset
        // attribute yields a null drawable.
        iconView.setBackgroundDrawable(a.getDrawable(R.styleable.ProfileFunctionView_pfv_icon));
        titleView.setText(a.getString(R.styleable.ProfileFunctionView_pfv_title));
        // The bottom border line is shown unless the attribute is explicitly false.
        borderLineView.setVisibility(a.getBoolean(R.styleable.ProfileFunctionView_pfv_show_border, true) ? View.VISIBLE : View.GONE);

        a.recycle();
    }

    /**
     * Every constructor ends in the three-argument one, which inflates the message view.
     */
    public void setMessage(int stringRes) {
        // Needs the message view found during construction; this overload takes a string resource
        // id.
        messageView.setText(stringRes);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
