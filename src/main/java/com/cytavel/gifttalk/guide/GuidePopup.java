package com.cytavel.gifttalk.guide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A one-line guide bubble shown over an anchor view; a tap anywhere closes it.
 */
public class GuidePopup {

    private final PopupWindow popup;
    private final TextView textView;

    private GuidePopup(Context context, int backgroundRes, int textRes) {
        textView = new TextView(context);
        textView.setBackgroundResource(backgroundRes);
        textView.setTextColor(Color.WHITE);
        textView.setText(textRes);
        // WRAP_CONTENT sizes the window to the text, as measured in show().
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A touch outside closes the bubble; the click listener closes it on a touch inside.
        popup.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public static GuidePopup create(Context context, int backgroundRes, int textRes) {
        return new GuidePopup(context, backgroundRes, textRes);
    }

    /**
     * Shows the bubble so that its pivot lies on a point of the anchor.
     *
     * @param anchorX  the point's x as a fraction of the anchor's width
     * @param anchorY  the point's y as a fraction of the anchor's height
     * @param offsetX  pixels added to the point's x
     * @param offsetY  pixels added to the point's y
     * @param pivotX   the pivot's x as a fraction of the bubble's width; negative: its right edge
     * @param pivotY   the pivot's y as a fraction of the bubble's height; negative: its bottom edge
     * @param arrowX   pixels from the pivot to the bubble's arrow, along x
     * @param arrowY   pixels from the pivot to the bubble's arrow, along y
     */
    public void show(View anchor, float anchorX, float anchorY, int offsetX, int offsetY,
                     float pivotX, float pivotY, int arrowX, int arrowY) {
        // The bubble has no size before it is shown, so its size is measured here for the pivot
        // arithmetic.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Anchor at x 100, width 200, anchorX 0.5, bubble width 120, pivotX 0.5, zero offsets and
        // arrow: 100 + 100 − 60 = 140, centring the bubble on the anchor. A negative pivotX
        // subtracts the whole width.
        int x = location[0] + (int) (anchor.getWidth() * anchorX) + offsetX
                - (pivotX < 0 ? width : (int) (width * pivotX)) + arrowX;
        int y = location[1] + (int) (anchor.getHeight() * anchorY) + offsetY
                - (pivotY < 0 ? height : (int) (height * pivotY)) + arrowY;
        // getLocationInWindow and NO_GRAVITY make x and y the bubble's top-left in window
        // coordinates.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
