package com.cytavel.gifttalk.bean.shop;

/**
 * A payment charge of the pay helper (OrdersRequest). No screen reads its fields yet.
 */
public class Charge {
}
