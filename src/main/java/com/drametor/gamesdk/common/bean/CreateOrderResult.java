/*
 * Our own order id returned after an order is created.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 我方下单结果
 */
public class CreateOrderResult {

    private String order_id;

    public String getOrder_id() {
        return order_id;
    }
}
