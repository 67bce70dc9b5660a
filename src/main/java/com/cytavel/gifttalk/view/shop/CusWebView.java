/*
 * A WebView drawn with rounded corners. Each draw renders the normal WebView content into an
 * offscreen bitmap of the size given to setClipParams. It then erases a corner-shaped region at
 * each of the four corners and copies the bitmap onto the real canvas. The corner helpers read the
 * scrollX and scrollY fields captured at the start of draw, so they must run after that capture
 * and before the copy. setClipParams must supply a positive width and height before the first
 * draw, since Bitmap.createBitmap rejects zero sizes.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CusWebView extends WebView {

    private Paint bitmapPaint;
    private Paint clipPaint;
    private int viewWidth;
    private int viewHeight;
    /**
     * Scroll offsets captured on each draw; the helpers use them to place the corners in the
     * scrolled coordinate space of the temporary canvas.
     */
    private int scrollX;
    private int scrollY;
    private float cornerRadius;

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public CusWebView(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        clipPaint = new Paint();
        clipPaint.setColor(Color.WHITE);
        clipPaint.setAntiAlias(true);
        // DST_OUT removes the destination wherever this paint draws, so filling a corner path
        // makes those bitmap pixels transparent; only the white color's alpha matters.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // Plain paint used to copy the finished bitmap onto the real canvas.
        bitmapPaint.setXfermode(null);
    }

    /**
     * Width and height set the bitmap's size and where the right and bottom corners fall; radius
     * sets both the size of each corner cut and its arc.
     */
    public void setClipParams(int width, int height, float radius) {
        cornerRadius = radius;
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * The bitmap holds only the visible part: its canvas is moved back by the scroll offset, and
     * the bitmap is drawn at that offset, where the scrolled content lands on the canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();
        // Render into an offscreen bitmap, then cut the four corners out of it
        Bitmap tempDraw = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas_temp = new Canvas(tempDraw);
        canvas_temp.translate(-scrollX, -scrollY);
        super.draw(canvas_temp);
        // The corners are cut after super.draw so they erase rendered content; if drawn earlier,
        // the content would paint over them.
        drawTopLeftCorner(canvas_temp);
        drawTopRightCorner(canvas_temp);
        drawBottomLeftCorner(canvas_temp);
        drawBottomRightCorner(canvas_temp);
        canvas.drawBitmap(tempDraw, scrollX, scrollY, bitmapPaint);
        tempDraw.recycle();
    }

    /**
     * Fills the area between the top-left corner and a quarter arc of radius cornerRadius, which
     * runs counterclockwise from the top of its oval to the left.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, cornerRadius);
        path.lineTo(scrollX, scrollY);
        path.lineTo(cornerRadius, scrollY);
        path.arcTo(new RectF(scrollX, scrollY, scrollX + cornerRadius * 2, scrollY + cornerRadius * 2),
                -90, -90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }

    /**
     * Same construction for the bottom-left: the oval touches the left and bottom edges, and the
     * arc runs from 90 to 180 degrees.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX, scrollY + viewHeight - cornerRadius);
        path.lineTo(scrollX, scrollY + viewHeight);
        path.lineTo(scrollX + cornerRadius, scrollY + viewHeight);
        path.arcTo(new RectF(scrollX,
                        scrollY + viewHeight - cornerRadius * 2,
                        scrollX + cornerRadius * 2,
                        scrollY + viewHeight),
                90,
                90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }

    /**
     * Traced with radius 20, size 300 by 200 and scroll (0, 500): the path starts at (280, 700),
     * goes to the corner (300, 700) and up to (300, 680). It then follows the arc of oval (260,
     * 660)-(300, 700) from 0 to 90 degrees back to (280, 700), enclosing the wedge outside the
     * curve.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + viewWidth - cornerRadius, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight);
        path.lineTo(scrollX + viewWidth, scrollY + viewHeight - cornerRadius);
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2,
                scrollY + viewHeight - cornerRadius * 2,
                scrollX + viewWidth,
                scrollY + viewHeight),
                0,
                90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }

    /**
     * Same construction for the top-right: the oval touches the right and top edges, and the arc
     * runs from -90 to 0 degrees.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollX + viewWidth, scrollY + cornerRadius);
        path.lineTo(scrollX + viewWidth, scrollY);
        path.lineTo(scrollX + viewWidth - cornerRadius, scrollY);
        path.arcTo(new RectF(scrollX + viewWidth - cornerRadius * 2,
                        scrollY,
                        scrollX + viewWidth,
                        scrollY + cornerRadius * 2),
                -90,
                90);
        path.close();
        canvas.drawPath(path, clipPaint);
    }
}
