/*
 * Builds a vertical, centred stack of an image above a line of text in code, without a layout
 * file. Callers fill it through setMessage and setDrawable, which pass text or resource ids
 * straight on to the two child views.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A centred picture over a line of text: the empty or failed state of a list.
 */
public class SimpleMessageView extends LinearLayout {

    private final ImageView imageView;
    private final TextView messageView;

    public SimpleMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        // The text is also centred inside its own bounds, so a message that wraps over several
        // lines stays centred under the image.
        messageView.setGravity(Gravity.CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDrawable(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }
}
