package com.cytavel.gifttalk.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The item grid of the favourite lists: two columns of cards with an even margin between and
 * around them. A plain grid: the cells of a row line up.
 */
public class StaggeredGridView extends GridView {

    private static final int COLUMNS = 2;

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always two columns; callers cannot change the count.
        setNumColumns(COLUMNS);
    }

    /**
     * Sets the space between the cards and around the grid, in pixels.
     */
    public void setItemMargin(int margin) {
        setHorizontalSpacing(margin);
        setVerticalSpacing(margin);
        setPadding(margin, margin, margin, margin);
        // Lets the cards scroll through the padding instead of being cut off at its edge.
        setClipToPadding(false);
    }
}
