/*
 * Shows the refund part of a record: either a "no refund" tip or a panel with amount, channel and
 * time. setRefund chooses between the two from whether a Refund is given. setRefundTipTvVisibility
 * lets a caller change only the tip afterwards.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.Refund;
import com.cytavel.gifttalk.util.DateUtil;

public class ShopRefundRecord extends FrameLayout {

    private TextView tipView;
    private LinearLayout wrapperLayout;
    private TextView moneyView;
    private TextView wayView;
    private TextView timeView;

    public ShopRefundRecord(Context context) {
        super(context);
        initView(context);
    }

    public ShopRefundRecord(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopRefundRecord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.shop_receive_refund_wrapper, this);

        tipView = (TextView) findViewById(R.id.shop_receive_record_refund_tip_view);
        wrapperLayout = (LinearLayout) findViewById(R.id.ll_refund_wrapper);

        moneyView = (TextView) findViewById(R.id.tv_refund_money);
        wayView = (TextView) findViewById(R.id.tv_refund_way);
        timeView = (TextView) findViewById(R.id.tv_refund_time);
    }

    /**
     * 设置退款信息. 如果 refund 参数为 null, 则判断 show 参数决定是否显示未退款的 tip
     * @param show 如果 refund 为 null, 则由此参数决定是否显示没有退款的提示.
     */
    public void setRefund(Refund refund, boolean show) {
        // The show flag only matters in this branch; with a refund, the tip is always hidden.
        if (refund == null) {
            tipView.setVisibility(show ? View.VISIBLE : View.GONE);
            wrapperLayout.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.GONE);
            wrapperLayout.setVisibility(View.VISIBLE);
            moneyView.setText(getResources().getString(R.string.shop_refund_money, refund
                    .getAmount()));
            wayView.setText(getResources().getString(R.string.shop_refund_way, refund.getChannel()));
            // The creation time goes through DateUtil.formatDate with the same true flag that the
            // receive record rows use.
            timeView.setText(getResources().getString(R.string.shop_refund_time,
                    DateUtil.formatDate(refund.getCreatedAt(), true)));
        }
    }

    /**
     * Only the tip is touched, so setting VISIBLE after a non-null refund shows the tip and the
     * refund panel together.
     */
    public void setRefundTipTvVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

}
