/*
 * A cart icon with a count badge; setCount stores the count and sizes and fills the badge text to
 * fit.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

public class ShopCartIconView extends RelativeLayout {

    private TextView countText;
    private int count;

    public ShopCartIconView(Context context) {
        this(context, null);
    }

    public ShopCartIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopCartIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_shop_cart_icon, this);
        countText = (TextView) findViewById(R.id.tv_items_count);
    }

    /**
     * The badge shows only for positive counts. The text shrinks as the number widens: 11sp up to
     * 9, 9sp from 10 through 99, and 7sp with the text 99+ above that, so 150 shows as 99+ at 7sp.
     * Zero or negative counts still set text in the first branch, but the badge stays hidden.
     */
    public void setCount(int count) {
        this.count = count;
        countText.setVisibility(count > 0 ? VISIBLE : GONE);

        if (count < 10){
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
            countText.setText(String.valueOf(count));
        } else if (count >= 10 && count <= 99) {
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
            countText.setText(String.valueOf(count));
        } else if (count > 99) {
            countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f);
            countText.setText("99+");
        }
    }

    /**
     * Returns the count as stored, not capped at 99.
     */
    public int getCount() {
        return count;
    }
}
