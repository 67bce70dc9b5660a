/*
 * Shows a sold-count line and a remaining-count line. Each line is hidden when its number is
 * negative or its show flag is false. The whole view hides itself when both lines end up hidden.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;

/**
 * 商品的已售数量，剩余数量
 */
public class ShopSellInfoView extends LinearLayout {

    private TextView purchaseNumView;
    private TextView leftNumberView;

    public ShopSellInfoView(Context context) {
        this(context, null);
    }

    public ShopSellInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopSellInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_shop_sell_info, this);
        initView();
    }

    private void initView() {
        purchaseNumView = (TextView) findViewById(R.id.purchase_num_view);
        leftNumberView = (TextView) findViewById(R.id.left_number_view);
    }

    /**
     * 设置商品的购买信息，即商品已售出数量和商品剩余数量，如果为负数，则说明不显示
     * @param boughtNum 购买数量
     * @param showBought 是否显示购买数量
     * @param remainNum 剩余数量
     * @param showRemain 是否显示剩余数量
     */
    public void setSellInfo(int boughtNum, boolean showBought, int remainNum, boolean showRemain) {
        // A negative count hides the line whatever showBought says.
        if (boughtNum < 0) {
            purchaseNumView.setVisibility(View.GONE);
        } else {
            if (showBought) {
                purchaseNumView.setVisibility(View.VISIBLE);
                purchaseNumView.setText(getResources().getString(R.string.total_sold, boughtNum));
            } else {
                purchaseNumView.setVisibility(View.GONE);
            }
        }
        if (remainNum < 0) {
            leftNumberView.setVisibility(View.GONE);
        } else {
            if (showRemain) {
                leftNumberView.setVisibility(View.VISIBLE);
                String remainText = getResources().getString(R.string.remain_number_format, remainNum);

                SpannableString spanStr = new SpannableString(remainText);
                // Colors the text from index 2 up to length-2, leaving the first two and last two
                // characters of the formatted string uncolored; a 7-character string colors
                // indices 2 to 4. The format must give at least four characters, or setSpan throws
                // IndexOutOfBoundsException.
                spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_red)),
                        2, spanStr.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                leftNumberView.setText(spanStr);
            } else {
                leftNumberView.setVisibility(View.GONE);
            }
        }

        // Nothing here sets this view back to VISIBLE, so once hidden it stays hidden on later
        // calls unless the caller shows it again.
        if (purchaseNumView.getVisibility() == View.GONE
                && leftNumberView.getVisibility() == View.GONE) {
            setVisibility(View.GONE);
        }
    }

}
