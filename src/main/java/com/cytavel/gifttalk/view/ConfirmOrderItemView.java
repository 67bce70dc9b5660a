/*
 * Shows one order on the confirm-order screen: a header title, a non-scrolling list of its
 * products, and a footer with postage, coupon and total amount. bind fills all of this from the
 * OrderEntity, the Coupons and the shared CartStore arrays at the given order index. It builds a
 * PostageDialog when there is more than one postage option, and a CouponDialog when this index's
 * coupon group is non-empty. Choices made in those dialogs update the footer text, keep the chosen
 * coupon in CartStore.getCoupons()[index][0] and post CartEvent(9) on EventBus. The footer is
 * inflated once and added to the list only once, so rebinding the same view reuses it.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.shop.Coupon;
import com.cytavel.gifttalk.bean.shop.Coupons;
import com.cytavel.gifttalk.bean.shop.OrderEntity;
import com.cytavel.gifttalk.bean.shop.OrderItemInfoEntity;
import com.cytavel.gifttalk.bean.shop.Postage;
import com.cytavel.gifttalk.cart.CartStore;
import com.cytavel.gifttalk.event.CartEvent;
import com.evsato.android.module.function.storage.FileUtils;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ConfirmOrderItemView extends LinearLayout implements View.OnClickListener {
    private NoScrollListView orderProductList;
    private TextView orderTitle;
    private TextView splitHint;
    private RelativeLayout couponLayout;
    private RelativeLayout postageLayout;
    private TextView couponMsg;
    private TextView couponTitle;
    private TextView postageText;
    private TextView amountText;
    private ImageView postageImage;
    private View rootView;
    /**
     * Footer of the product list, which holds the postage, coupon and amount views. Those views
     * are looked up in it, not in rootView.
     */
    private View footView;
    /**
     * Order position from bind. It numbers the title, decides whether the split hint shows, and
     * selects the row in CartStore.getCoupons() and in coupons.getGroups().
     */
    private int index;

    public ConfirmOrderItemView(Context context) {
        this(context, null);
    }

    public ConfirmOrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = inflate(context, R.layout.list_confirm_orders_item_view, this);
        orderTitle = (TextView) rootView.findViewById(R.id.order_title);
        orderProductList = (NoScrollListView) rootView.findViewById(R.id.order_item_product_list);
        splitHint = (TextView) rootView.findViewById(R.id.order_split_hint);
        // Inflated with no parent so it comes back unattached and can later be added as a list
        // footer.
        footView = inflate(context, R.layout.list_confirm_orders_product_item_foot, null);
        couponLayout = (RelativeLayout) footView.findViewById(R.id.rl_coupon);
        couponMsg = (TextView) footView.findViewById(R.id.coupon_msg);
        couponTitle = (TextView) footView.findViewById(R.id.coupon_title);
        postageText = (TextView) footView.findViewById(R.id.postage);
        postageImage = (ImageView) footView.findViewById(R.id.postage_image);
        postageLayout = (RelativeLayout) footView.findViewById(R.id.rl_postage);
        amountText = (TextView) footView.findViewById(R.id.amount);
        couponLayout.setOnClickListener(this);
        postageLayout.setOnClickListener(this);
    }

    private OrderEntity order;
    private Coupons coupons;

    public void bind(OrderEntity order, Coupons coupons, int index) {
        this.order = order;
        this.coupons = coupons;
        this.index = index;
        // With a single postage option there is nothing to choose, so the arrow is hidden and no
        // dialog is built. In that case postageDialog is null, which is why onClick checks it.
        if (order.getPostages().size() == 1) {
            postageImage.setVisibility(GONE);
            postageDialog = null;
        } else {
            postageImage.setVisibility(VISIBLE);
            createPostageDialog(order.getPostages(), index);
        }
        // Writes the text for each postage whose select status is 1, so if several match the last
        // one wins, and if none match the text from an earlier bind stays.
        for (Postage postage : this.order.getPostages()) {
            if (postage.getSelectStatus() == 1) {
                postageText.setText(postage.getTitle() + "   " + postage.getAmount_notation());
            }
        }
        amountText.setText(getContext().getString(R.string.yuan_format, this.order.getAmount()));

        String orderTitleFormat = FileUtils.readFile(getContext().getFilesDir().getAbsolutePath(), "");
        if (TextUtils.isEmpty(orderTitleFormat)) {
            // The resource title is numbered from 1: index 0 shows 1.
            orderTitle.setText(String.format(getResources().getString(R.string.order_title), "" + (index + 1)));
        } else {
            orderTitle.setText(String.format(orderTitleFormat, "" + index));
        }
        // The header row appears only when CartStore holds more than one order, and the split hint
        // appears only on the first of them.
        if (CartStore.getOrders().length > 1) {
            rootView.findViewById(R.id.rl_order_title).setVisibility(VISIBLE);
            if (index == 0) {
                splitHint.setVisibility(VISIBLE);
            } else {
                splitHint.setVisibility(GONE);
            }
        } else {
            rootView.findViewById(R.id.rl_order_title).setVisibility(GONE);
        }
        // Row index of CartStore.getCoupons() must exist. A null in slot 0 means no coupon chosen,
        // shown as a reduction of 0 with the fixed no-coupon title.
        if (CartStore.getCoupons()[index][0] != null) {
            couponMsg.setText(String.format(getResources().getString(R.string.coupon_msg), CartStore.getCoupons()[index][0].getReduction()));
            couponTitle.setText(CartStore.getCoupons()[index][0].getTitle());
        } else {
            couponMsg.setText(String.format(getResources().getString(R.string.coupon_msg), 0));
            couponTitle.setText("不使用礼券");
        }
        // The coupon row shows, and its dialog is rebuilt on every bind, only when this index's
        // group exists and has at least one entry.
        if (this.coupons.getGroups() != null && this.coupons.getGroups()[this.index] != null && this.coupons.getGroups()[this.index].length > 0) {
            couponLayout.setVisibility(VISIBLE);
            createCouponDialog(this.coupons, this.index);
        } else {
            couponLayout.setVisibility(GONE);
        }
        // The count check keeps a rebind from adding the same footer twice. The footer is added
        // before setAdapter because older ListView versions reject addFooterView after an adapter
        // is set.
        if (orderProductList.getFooterViewsCount() == 0) {
            orderProductList.addFooterView(footView);
        }
        // A new adapter is created on each bind from the order's product entities.
        OrderItemAdapter orderItemAdapter = new OrderItemAdapter(order.getOrderItemInfoEntities());
        orderProductList.setAdapter(orderItemAdapter);
    }

    private CouponDialog couponDialog;
    private PostageDialog postageDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_coupon:
                // couponDialog is built only when the coupon row is visible, and a GONE row
                // receives no clicks.
                couponDialog.showDialog();
                break;
            case R.id.rl_postage:
                if (postageDialog != null)
                    postageDialog.showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * On a selection the footer shows only the postage title, without the amount that bind adds.
     * The listener then posts CartEvent(9) and closes the dialog through the field as it stands at
     * callback time.
     */
    private void createPostageDialog(List<Postage> postages, final int index) {
        if (postages != null) {
            postageDialog = PostageDialog.create((Activity) getContext(), postages, index, new PostageDialog.OnPostageSelectedListener() {
                @Override
                public void onPostageSelected(Postage postage) {
                    postageText.setText(postage.getTitle());
                    EventBus.getDefault().post(new CartEvent(9));
                    postageDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void createCouponDialog(Coupons coupons, final int index) {
        if (coupons != null) {
            couponDialog = CouponDialog.create((Activity) getContext(), coupons, index, new CouponDialog.OnCouponSelectedListener() {
                @Override
                public void onCouponSelected(Coupon coupon) {
                    // A non-null coupon updates the footer, closes the dialog and is stored for
                    // this index. Null means no coupon: the footer is reset and the slot cleared,
                    // but this branch does not dismiss the dialog.
                    if (coupon != null) {
                        couponMsg.setText(String.format(getResources().getString(R.string.coupon_msg), coupon.getReduction()));
                        couponTitle.setText(coupon.getTitle());
                        couponDialog.dismiss();
                        CartStore.getCoupons()[index][0] = coupon;
                    } else {
                        couponMsg.setText(String.format(getResources().getString(R.string.coupon_msg), 0));
                        couponTitle.setText("不使用礼券");
                        CartStore.getCoupons()[index][0] = null;
                    }
                    EventBus.getDefault().post(new CartEvent(9));
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }
    /**
     * Adapter over the order's product entities. Each row keeps its ViewHolder as the view tag so
     * a recycled row skips the lookup.
     */
    private class OrderItemAdapter extends BaseAdapter {
        private List<OrderItemInfoEntity> items;

        public OrderItemAdapter(List<OrderItemInfoEntity> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            OrderItemInfoEntity item = items.get(i);
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the holder is
            // taken from the tag set in bindHolder.
            if (null == convertView) {
                convertView = View.inflate(parent.getContext(), R.layout.list_confirm_orders_product_item, null);
                holder = new ViewHolder();
                bindHolder(holder, convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.productItem.bind(item, i);
            return convertView;
        }

        private void bindHolder(ViewHolder holder, View convertView) {
            holder.productItem = (ConfirmOrderProductItemView) convertView.findViewById(R.id.confirm_order_product_item);
            convertView.setTag(holder);
        }

        public class ViewHolder {
            private ConfirmOrderProductItemView productItem;
        }
    }
}
