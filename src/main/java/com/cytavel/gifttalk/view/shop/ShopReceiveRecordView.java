/*
 * Shows a list of receive records, each row giving the ship name and the formatted creation time,
 * with a placeholder view when there is nothing to show. setData builds the adapter on the first
 * non-empty call and later only swaps items into it. Tapping a row opens the order detail for that
 * receiver's order number. The nested adapter recycles rows through a view holder kept in each
 * row's tag.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.activity.shop.OrderDetailActivity;
import com.cytavel.gifttalk.bean.shop.Receiver;
import com.cytavel.gifttalk.util.DateUtil;

import java.util.List;

public class ShopReceiveRecordView extends FrameLayout implements AdapterView.OnItemClickListener {

    private ReceiveRecordAdapter adapter;

    private ListView listView;

    private View emptyView;

    /**
     * This constructor calls super and initView directly instead of chaining to the three-argument
     * constructor; both paths end in the same initView.
     */
    public ShopReceiveRecordView(Context context) {
        super(context);
        initView(context);
    }

    public ShopReceiveRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopReceiveRecordView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_shop_receive_record_wapper, this);

        emptyView = findViewById(R.id.container_empty);
        listView = (ListView) findViewById(R.id.shop_receive_record_list);
        listView.setOnItemClickListener(this);
    }

    public void setData(List<Receiver> receivers) {
        // For a null or empty list only the placeholder is shown; the list and any existing
        // adapter are left unchanged.
        if (receivers != null && receivers.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // The adapter is created once and attached; later calls reuse it through setItems.
            if (adapter == null) {
                adapter = new ReceiveRecordAdapter(receivers);
                listView.setAdapter(adapter);
            } else {
                adapter.setItems(receivers);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's items. Clicks only come from rows that adapter
        // produced, so it already exists at this point.
        Receiver receiver = adapter.getItemAt(position);
        OrderDetailActivity.start(getContext(), receiver.getOrderNo());
    }


    class ReceiveRecordAdapter extends BaseListAdapter<Receiver> {

        class ReceiveViewHolder {
            TextView personText;
            TextView timeText;

            public ReceiveViewHolder(View view) {
                this.personText = (TextView) view
                        .findViewById(R.id.receive_person);
                this.timeText = (TextView) view.findViewById(R.id.receive_time);
                // Storing the holder as the row's tag lets getView recover it from a recycled
                // convertView without new findViewById calls.
                view.setTag(this);
            }

            public void bind(Receiver receiver) {
                Resources res = getResources();
                personText.setText(res.getString(R.string.shop_receive_person,
                        receiver.getShipName()));
                timeText.setText(res.getString(R.string.shop_receive_time,
                        DateUtil.formatDate(receiver.getCreateAt(), true)));
            }
        }

        public ReceiveRecordAdapter(List<Receiver> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            ReceiveViewHolder holder;
            if (row == null) {
                // Inflated with no parent, so the root's layout params are not applied and params
                // is usually null.
                row = inflate(parent.getContext(), R.layout.view_shop_receive_item, null);
                // If the row was inflated without layout params, it falls back to full width and a
                // fixed 65dp height.
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) row.getLayoutParams();
                if (params == null) {
                    params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp2px(65));
                    row.setLayoutParams(params);
                }
                holder = new ReceiveViewHolder(row);
            } else {
                holder = (ReceiveViewHolder) row.getTag();
            }

            holder.bind(this.getItemAt(position));

            return row;
        }
    }

    private int dp2px(int dp) {
        // Converts dp to pixels, rounded to the nearest pixel by adding 0.5 before truncating. For
        // example, density 2.625 and 65dp give 170.625 + 0.5 = 171.125, so 171.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5);
    }

}
