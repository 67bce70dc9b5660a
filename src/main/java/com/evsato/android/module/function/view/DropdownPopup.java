package com.evsato.android.module.function.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evsato.android.R;

/**
 * A dropdown shown under a title-bar button. The sort layouts (dropdown_sort_post,
 * dropdown_sort_product) hold DropdownCheckView options with a divider between each two, so an
 * option's position is its child index / 2.
 */
public class DropdownPopup extends PopupWindow {

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    private DropdownPopup(View contentView) {
        // Focusable, so the popup takes the back key and touches until it closes.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * A dropdown showing the given layout; the caller wires its views through getContentView().
     */
    public static DropdownPopup create(Context context, int layoutId) {
        return new DropdownPopup(LayoutInflater.from(context).inflate(layoutId, null));
    }

    /**
     * Sort options of a post list: 0 default, 1 ranking.
     */
    public static DropdownPopup createForPosts(Context context, OnOptionSelectedListener listener, int selected) {
        return createForOptions(context, R.layout.dropdown_sort_post, listener, selected);
    }

    /**
     * Sort options of a product list: 0 default, 1 ranking, 2 price ascending, 3 price descending.
     */
    public static DropdownPopup createForProducts(Context context, OnOptionSelectedListener listener, int selected) {
        return createForOptions(context, R.layout.dropdown_sort_product, listener, selected);
    }

    /**
     * Marks the selected option; a tap closes the dropdown and reports another option than the
     * selected one.
     */
    private static DropdownPopup createForOptions(Context context, int layoutId,
                                                  final OnOptionSelectedListener listener, final int selected) {
        final DropdownPopup popup = create(context, layoutId);
        // The options are the children of sort_none's parent, so each sort layout must hold a
        // sort_none view in that group.
        ViewGroup options = (ViewGroup) popup.getContentView().findViewById(R.id.sort_none).getParent();
        // Steps over the dividers: children 0, 2 and 4 are positions 0, 1 and 2.
        for (int i = 0; i < options.getChildCount(); i += 2) {
            final int position = i / 2;
            View option = options.getChildAt(i);
            // A selected position with no option marks none.
            option.setSelected(position == selected);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    // Tapping the option already selected only closes the dropdown.
                    if (position != selected) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }
        return popup;
    }

    /**
     * Shows the dropdown under the anchor.
     */
    public void show(View anchor) {
        // Drops down from the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }
}
