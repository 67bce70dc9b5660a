/*
 * Builds the order set sent when an order is created, from a server quote (Asserts) plus postage
 * options for each order. One init overload takes items from the cart, and the other takes a
 * single product and its chosen SKU. Both feed formatData, which turns each OrderCompact into an
 * OrderEntity whose line items carry SKU, title and quantity. resetData later refreshes only the
 * money figures on the entities already built. The object also crosses Parcels as the amount
 * followed by the entity list.
 */
package com.cytavel.gifttalk.bean.shop;

import android.os.Parcel;

import com.cytavel.gifttalk.bean.CartItem;
import com.cytavel.gifttalk.shop.product.ProductDetail;
import com.cytavel.gifttalk.model.Parcelable;
import com.cytavel.gifttalk.cart.CartStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单时的orders
 */
public class OrdersEntity implements Parcelable {
    private String amount;
    private List<OrderEntity> orders=new ArrayList<>();

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<OrderEntity> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderEntity> orders) {
        this.orders = orders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeTypedList(orders);
    }
    public static final Creator<OrdersEntity> CREATOR= new Creator<>(OrdersEntity.class);
    @Override
    public void readFromParcel(Parcel in) {
        amount = in.readString();
        in.readTypedList(orders, OrderEntity.CREATOR);

    }
    /**
     * Cart path: mode 0 makes formatData look each sku id up in CartStore.
     */
    public void init(Asserts asserts,Postages postages){
        formatData(asserts,null,null,postages,0);
    }
    /**
     * Single-product path: mode 1 makes every line item use this sku and productDetail's title.
     */
    public void init(Asserts asserts,ProductDetail productDetail, SKU sku,Postages postages){
        formatData(asserts,productDetail,sku,postages,1);
    }

    /**
     * Orders and postages are matched by index: order i gets postages.getPostages().get(i), so
     * that list needs at least as many entries as asserts.getOrders(). If the quote has no orders,
     * orders is left as it was rather than cleared.
     */
    private void formatData(Asserts asserts,ProductDetail productDetail, SKU sku,Postages postages,int type){
        setAmount(asserts.getAmount());
        List<OrderCompact> orderCompacts=asserts.getOrders();
        List<OrderEntity> orderEntities = new ArrayList<>();
        if(orderCompacts != null&&orderCompacts.size()>0) {
            for(int i=0;i<orderCompacts.size();i++){
                OrderCompact orderCompact = orderCompacts.get(i);
                List<OrderItemInfoEntity> orderItemInfoEntities = new ArrayList<>();
                if (orderCompact.getOrderItems() != null && orderCompact.getOrderItems().size() > 0) {
                    for (OrderItemInfo orderItemInfo : orderCompact.getOrderItems()) {
                        OrderItemInfoEntity orderItemInfoEntity = new OrderItemInfoEntity();
                        if(type==0){
                            // The lookup needs the sku to still be present in CartStore. The
                            // entity copies the cart item's SKU and title.
                            CartItem cartItem = CartStore.getItems().get(orderItemInfo.getSkuId());
                            orderItemInfoEntity.setSku(cartItem.getSku());
                            orderItemInfoEntity.setTitle(cartItem.getTitle());
                        }else{
                            // The cover image is set on the shared sku object passed in, so the
                            // caller's SKU instance is changed as well.
                            sku.setCover_image_url(productDetail.getCoverImageUrl());
                            orderItemInfoEntity.setSku(sku);
                            orderItemInfoEntity.setTitle(productDetail.getTitle());
                        }

                        // In both modes the quantity comes from the quote's line item.
                        orderItemInfoEntity.setQuantity(orderItemInfo.getQuantity());
                        orderItemInfoEntities.add(orderItemInfoEntity);
                    }
                }
                OrderEntity orderEntity = new OrderEntity();
                orderEntity.setPostages(postages.getPostages().get(i));
                orderEntity.setAmount(orderCompact.getAmount());
                orderEntity.setItems_price(orderCompact.getItems_price());
                orderEntity.setOrderItemInfoEntities(orderItemInfoEntities);

                orderEntities.add(orderEntity);
            }
            setOrders(orderEntities);
        }
    }
    /**
     * Refreshes each order's amount and items_price, and the overall amount, from a new quote,
     * leaving SKUs, titles and postages as built. Orders are paired by index, so getOrders() needs
     * at least as many entries as asserts.getOrders(). For example, entity 0 takes its figures
     * from the quote's order 0.
     */
    public void resetData(Asserts asserts){
        List<OrderCompact> orderCompacts=asserts.getOrders();
        List<OrderEntity> orderEntities =getOrders();
        for(int i=0;i<orderCompacts.size();i++){
            OrderCompact orderCompact=orderCompacts.get(i);
            OrderEntity orderEntity=orderEntities.get(i);
            orderEntity.setAmount(orderCompact.getAmount());
            orderEntity.setItems_price(orderCompact.getItems_price());
        }
        setAmount(asserts.getAmount());
    }
}
