/*
 * Draws one dot per page and can follow a LoopViewPager. setViewPager registers the pageListener,
 * which turns each looping position into a real page index. setPageCount changes the measured
 * width, so it asks for a new layout as well as a redraw. setCurrentPage only redraws, because the
 * size does not depend on which dot is filled.
 */
package com.evsato.android.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evsato.android.component.util.DensityUtil;

/**
 * A row of dots, one per page, with the current page's dot filled white and the others
 * half-transparent. Either follows a LoopViewPager or is set by hand with setPageCount and
 * setCurrentPage.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius and gap are converted from dp to pixels once, when the view is made.
     */
    private final int radius = DensityUtil.dip2px(3.0F);
    private final int gap = DensityUtil.dip2px(8.0F);

    private int pageCount;
    private int currentPage;

    private LoopViewPager viewPager;
    /**
     * The listener is kept in a field so that the same instance can be removed again when another
     * pager is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The position is a looping one. For example, with 3 real pages, position 1501 maps to
            // 1501 % 3 = 1, the second dot.
            setCurrentPage(viewPager.toRealPosition(position));
        }
    };

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the pages of the pager's adapter and follows its page changes; set the adapter first.
     */
    public void setViewPager(LoopViewPager pager) {
        // Detaching from the previous pager stops its page changes from moving these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pageListener);
        // The count is read only here, because the listener follows page selection only.
        setPageCount(pager.getRealCount());
        setCurrentPage(pager.getRealCurrentItem());
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A new layout is needed because the width from onMeasure grows with the count.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, with 3 pages, radius 6 and gap 16 px, the width is 3*12 + 2*16 = 68 plus
        // padding; 0 pages take only the padding.
        int width = getPaddingLeft() + getPaddingRight()
                + (pageCount > 0 ? pageCount * radius * 2 + (pageCount - 1) * gap : 0);
        int height = getPaddingTop() + getPaddingBottom() + radius * 2;
        // resolveSize lets the parent's spec cap or override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        // The row is centred in the view.
        int rowWidth = pageCount * radius * 2 + (pageCount - 1) * gap;
        // x starts at the centre of the first dot, one radius in from the row's left edge.
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // If currentPage is outside 0..pageCount-1, every dot is drawn half-transparent.
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
