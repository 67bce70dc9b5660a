package com.cytavel.gifttalk.bean.shop;

import java.util.List;

/**
 * A payment charge of the pay helper (OrdersRequest): handed as JSON to the payment service,
 * which reports the payment to notify_url.
 */
public class Charge {
    private String id;
    private String channel;
    /**
     * One charge can pay several orders.
     */
    private List<String> order_nos;
    private String amount;
    private boolean paid;
    private String notify_url;
}
