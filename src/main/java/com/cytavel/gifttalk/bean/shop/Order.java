package com.cytavel.gifttalk.bean.shop;

/**
 * One order in detail with the server time of the reply and its refund.
 */
public class Order {

    private OrderInfo order;
    /**
     * Time on the server when this reply was made, not the device clock.
     */
    private long server_timestamp;
    private Refund refund;

    public OrderInfo getOrder() {
        return order;
    }

    public long getServerTimestamp() {
        return server_timestamp;
    }

    public Refund getRefund() {
        return refund;
    }
}
