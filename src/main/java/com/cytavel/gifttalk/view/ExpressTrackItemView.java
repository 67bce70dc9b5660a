/*
 * Shows one tracking step as two stacked texts, the step's context above its time, styled by kind
 * at construction; setContent fills both texts from an ExpressTrack.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.bean.shop.ExpressTrack;

/**
 * One step of a shipment's tracking. Kind 0 is the newest step (highlighted), 1 a middle one,
 * 2 the oldest.
 */
public class ExpressTrackItemView extends LinearLayout {

    private final TextView contentText;
    private final TextView timeText;

    public ExpressTrackItemView(Context context, int kind) {
        super(context);
        setOrientation(VERTICAL);
        // 10 dp in pixels, so on a density 3 screen the padding is 30 px. Only kind 2 gets bottom
        // padding, so only the last step closes the list with a gap.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, kind == 2 ? padding : 0);
        contentText = new TextView(context);
        timeText = new TextView(context);
        int color = kind == 0 ? Color.rgb(0xF0, 0x60, 0x60) : Color.GRAY;
        contentText.setTextColor(color);
        timeText.setTextColor(color);
        addView(contentText);
        addView(timeText);
    }

    public void setContent(ExpressTrack track) {
        contentText.setText(track.getContext());
        timeText.setText(track.getTime());
    }
}
