/*
 * A horizontal variant of the favourite counter that inflates its own layout, skips all styled
 * attributes, and abbreviates counts of a thousand or more.
 */
package com.evsato.android.module.function.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evsato.android.R;

import java.text.DecimalFormat;

public class ProductItemFavouriteCounterView extends PostItemFavouriteCounterView {
    private TextView countView;
    private static final String[] SUFFIXES = new String[]{"", "K", "M", "B", "T"};

    public ProductItemFavouriteCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItemFavouriteCounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.product_item_favourite_couter_view, this);
        // Runs from the parent constructor before this class's field initializers; countView has
        // no initializer, so this assignment is not overwritten afterwards.
        countView = (TextView) findViewById(R.id.favourite_count);
    }

    @Override
    public void setCount(int count) {
        super.setCount(count);
        // Counts of 1000 and up are divided by 1000 and shown with one decimal: 1234 gives 1.234
        // and shows 1.2k, while 999 stays 999.
        if (count >= 1000) {
            DecimalFormat df = new DecimalFormat("#0.0");
            String formatted = df.format((double) count / 1000);
            countView.setText(formatted + "k");
        } else {
            countView.setText(String.valueOf(count));
        }
    }

    // Styled attributes are not applied to this variant
    @Override
    public void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
