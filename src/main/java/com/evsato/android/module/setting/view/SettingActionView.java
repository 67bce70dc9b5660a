/*
 * Draws one settings row: a layout with an icon, a title, a bottom line and optional right-side
 * extras is inflated into this FrameLayout. Custom XML attributes are read once in the constructor
 * and choose the icon, the title text and size, the line visibility and which extras appear. After
 * that, setters change the message text and colour, the title, the arrow and the line, and the
 * overridden setSelected mirrors the row's selection onto the switch image.
 */
package com.evsato.android.module.setting.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.component.view.widget.SwitchDrawable;

public class SettingActionView extends FrameLayout {
    private TextView titleView;
    private TextView extraMessageView;
    private ImageView extraSwitchView;
    private View bottomLineView;

    public SettingActionView(Context context, AttributeSet attrs) {
        // Delegates with default style attribute 0 so both constructors share one setup path.
        this(context, attrs, 0);
    }

    public SettingActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflate ui node
        inflate(getContext(), R.layout.setting_action_view, this);
        // The icon and title ids come from com.evsato.android.module.R, the other ids from
        // com.evsato.android.R.
        ImageView iconView = (ImageView) findViewById(com.evsato.android.module.R.id.icon);
        titleView = (TextView) findViewById(com.evsato.android.module.R.id.title);
        extraMessageView = (TextView) findViewById(R.id.extra_message);
        extraSwitchView = (ImageView) findViewById(R.id.extra_switch);
        bottomLineView = findViewById(R.id.bottom_line);

        // Obtain custom attributes
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SettingActionView, 0, 0);
        // The TypedArray is recycled in finally, so it is returned even if a setter throws.
        try {
            // Set custom attributes
            iconView.setImageResource(array.getResourceId(R.styleable.SettingActionView_sav_icon, android.R.color.transparent));
            titleView.setText(array.getString(R.styleable.SettingActionView_sav_title));
            // The declared size in pixels; 16sp without one.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    array.getDimension(R.styleable.SettingActionView_sav_title_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()))
            );
            // The bottom line shows unless sav_bottom_line is set to false.
            bottomLineView.setVisibility(array.getBoolean(R.styleable.SettingActionView_sav_bottom_line, true) ? View.VISIBLE : View.GONE);

            // An absent sav_extra reads as 0, which, like any unlisted value, leaves every extra
            // view as the layout inflated it.
            switch (array.getInt(R.styleable.SettingActionView_sav_extra, 0)) {
                case 1: // right: [action icon]
                    findViewById(R.id.extra_action).setVisibility(View.VISIBLE);
                    break;
                case 2: // right: [message]
                    extraMessageView.setVisibility(View.VISIBLE);
                    break;
                case 3: // right: [switch ui]
                    extraSwitchView.setImageDrawable(new SwitchDrawable(getContext()));
                    extraSwitchView.setVisibility(View.VISIBLE);
                    break;
                case 4: // right: [action icon] [message]
                    findViewById(R.id.extra_action).setVisibility(View.VISIBLE);
                    extraMessageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } finally {
            array.recycle();
        }
    }

    public void setExtraMessage(String message) {
        extraMessageView.setText(message);
    }

    public void setExtraMessageViewColor(int color) {
        extraMessageView.setTextColor(color);
    }

    public void setMessage(String message) {
        titleView.setText(message);
    }

    public void setRightArrowVisibility(int visibility) {
        findViewById(R.id.extra_action).setVisibility(visibility);
    }

    /**
     * Returns the current message text converted to a String.
     */
    public String getExtraMessage() {
        return extraMessageView.getText().toString();
    }

    /**
     * Passes the row's own selected state to the switch image so a SwitchDrawable there can draw
     * on or off; the activity's push row depends on this when it toggles selection.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        extraSwitchView.setSelected(isSelected());
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLineView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
