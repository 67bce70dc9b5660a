/*
 * Draws a pill-shaped track with a round knob, sized to the drawable's bounds. onStateChange maps
 * the selected state to the on flag and redraws only when that flag flips. The alpha and the
 * colour filter live on the single shared paint, and they are applied on every draw.
 */
package com.evsato.android.component.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evsato.android.R;
import com.evsato.android.component.util.DensityUtil;

/**
 * An on/off switch picture that follows the selected state of its view: selected draws the track
 * in the main colour with the knob on the right, unselected a grey track with the knob on the
 * left.
 */
public class SwitchDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int onColor;
    private final int offColor;
    private final int width = DensityUtil.dip2px(48.0F);
    private final int height = DensityUtil.dip2px(28.0F);
    private final RectF rect = new RectF();

    private boolean on;
    private int alpha = 255;

    public SwitchDrawable(Context context) {
        // Both colours are read once here, so a later theme or resource change is not picked up.
        onColor = context.getResources().getColor(R.color.main_color);
        offColor = context.getResources().getColor(R.color.switch_off);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean selected = false;
        // The state array is scanned whole, so state_selected is found wherever it appears.
        for (int s : state) {
            if (s == android.R.attr.state_selected) {
                selected = true;
            }
        }
        if (selected != on) {
            on = selected;
            invalidateSelf();
            // Returning true tells the Drawable framework that the look changed; false means
            // nothing needs redrawing.
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Using half the height as the corner radius turns the track's ends into semicircles.
        float radius = bounds.height() / 2f;
        // track
        rect.set(bounds);
        paint.setColor(on ? onColor : offColor);
        // The alpha is set again after setColor, because setColor also replaces the paint's alpha
        // with the colour's own.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // knob, inset by a tenth of the height
        float inset = bounds.height() / 10f;
        // For example, a height of 28 px gives radius 14 and inset 2.8, so the knob radius is
        // 11.2, centred 14 px in from the right edge when on.
        float knobRadius = radius - inset;
        float cx = on ? bounds.right - radius : bounds.left + radius;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, bounds.exactCenterY(), knobRadius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners outside the rounded track stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
