/*
 * Builds one row of spec chips from a list of Specs and tracks the single chosen index. bindData
 * rebuilds every child and tags each with its index, so onClick can find its spec. A tap on an
 * enabled chip toggles it: clearSelection unselects the old child, and the tapped one becomes
 * selected unless it was already chosen. The listener then hears the row position, the index and
 * the new state.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.Specs;

import java.util.List;

/**
 * One row of specs in SkuPropertyView: text chips (type 0) or property images (other types).
 * A tap on an enabled spec selects it, a second tap clears it.
 */
public class SkuPropertyItemView extends LinearLayout implements View.OnClickListener {

    /** Told of every pick in the row: row, index in row, selected or cleared, the spec. */
    public interface OnItemSelectListener {
        void onSpecSelected(int position, int indexInGroup, boolean selected, Specs spec);
    }

    private OnItemSelectListener listener;
    private int position;
    private List<Specs> specs;
    /**
     * -1 means nothing in the row is chosen.
     */
    private int selectedIndex = -1;

    public SkuPropertyItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void bindData(int position, List<Specs> specs, int type, int selected) {
        this.position = position;
        this.specs = specs;
        // The caller passes the chosen index, so a rebound row keeps its choice; a value outside
        // the list selects no child.
        this.selectedIndex = selected;
        removeAllViews();
        int divide = (int) getResources().getDimension(R.dimen.shop_property_divide_width);
        for (int i = 0; i < specs.size(); i++) {
            Specs spec = specs.get(i);
            View child;
            if (type == 0) {
                TextView text = (TextView) inflate(getContext(), R.layout.view_shop_property_text, null);
                text.setText(spec.getProperty());
                child = text;
            } else {
                ShopPropertyImage image = new ShopPropertyImage(getContext());
                image.setData(spec.getUrl());
                child = image;
            }
            // onClick reads this index back to find the spec.
            child.setTag(i);
            child.setEnabled(spec.isEnable());
            child.setSelected(i == selected);
            child.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = divide;
            addView(child, params);
        }
    }

    public void clearSelection() {
        // The bounds check keeps -1 or a stale index from reaching getChildAt.
        if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
            getChildAt(selectedIndex).setSelected(false);
        }
        selectedIndex = -1;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (!specs.get(index).isEnable()) {
            return;
        }
        // Example: with 2 selected, tapping 2 gives false and only clears. Tapping 0 gives true,
        // clears 2 and selects 0.
        boolean selected = index != selectedIndex;
        clearSelection();
        if (selected) {
            selectedIndex = index;
            v.setSelected(true);
        }
        if (listener != null) {
            listener.onSpecSelected(position, index, selected, specs.get(index));
        }
    }
}
