/*
 * Shows the receive details of a shop order that arrives as an extra on the launching Intent.
 * onCreate sets the layout and title, finds the views in initViews, then reads the ShopReceiveInfo
 * extra and binds it. The order items fill the list through an inner adapter, the receivers fill
 * the record view when there are any, and the refund goes to the refund view. initViews must run
 * before binding, because binding writes into the views it finds.
 */
package com.cytavel.gifttalk.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.shop.OrderItemInfo;
import com.cytavel.gifttalk.bean.shop.ShopReceiveInfo;
import com.cytavel.gifttalk.view.shop.OrderItemView;
import com.cytavel.gifttalk.view.shop.ShopReceiveRecordView;
import com.cytavel.gifttalk.view.shop.ShopRefundRecord;

import java.util.List;

public class ShopReceiveActivity extends RetrofitBaseActivity {
    private ListView shopList;
    private OrderItemAdapter adapter;
    private ShopReceiveRecordView receiveRecordView;
    private ShopRefundRecord refundRecordView;
    private ShopReceiveInfo receiveInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_receive);
        getTitleBar().setTitle(R.string.page_title_receive_detail);
        initViews();
        loadIntentData();
    }

    private void initViews() {
        receiveRecordView = (ShopReceiveRecordView) findViewById(R.id.shop_receive_record_wrapper);
        refundRecordView = (ShopRefundRecord) findViewById(R.id.shop_refund_record_wrapper);
        shopList = (ListView)findViewById(R.id.shop_list);
    }

    private void loadIntentData(){
        // The key must match the one the caller used when putting the extra. The adapter's getView
        // also reads the stored receiveInfo for every row.
        receiveInfo = getIntent().getParcelableExtra("order_item_info_param");
        bindInfo(receiveInfo);
    }

    private void bindInfo(ShopReceiveInfo receiveInfo){
        // The first bind creates the adapter and attaches it. Later binds only replace its items,
        // so the list keeps the same adapter.
        if(adapter == null) {
            adapter = new OrderItemAdapter(receiveInfo.getOrderItemInfo());
            shopList.setAdapter(adapter);
        }else {
            adapter.setItems(receiveInfo.getOrderItemInfo());
        }

        // A null or empty receiver list leaves the record view as it was.
        if(receiveInfo.getReceivers()!=null && receiveInfo.getReceivers().size() !=0) {
            receiveRecordView.setData(receiveInfo.getReceivers());
        }
        // second argument: not everything has been received yet
        refundRecordView.setRefund(receiveInfo.getRefund(),receiveInfo.getReceived()!=receiveInfo.getTotal());
    }

    /**
     * Each row reads the activity's receiveInfo field, so that field must be set before the list
     * draws.
     */
    class OrderItemAdapter extends BaseListAdapter<OrderItemInfo> {
        public OrderItemAdapter(List<OrderItemInfo> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderItemView view;
            // Rows are recycled: a null convertView gets a new OrderItemView, and an existing one
            // is reused and bound again. Each row gets the whole receiveInfo plus its position,
            // not only the item at that position.
            if (convertView == null) {
                view = new OrderItemView(parent.getContext());
                convertView = view;
            } else
                view = (OrderItemView) convertView;
            view.bind(position, receiveInfo);
            return convertView;
        }
    }
}
