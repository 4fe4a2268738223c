/*
 * Order query result, where pay_status 1 means paid.
 */
package com.drametor.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 查单结果: pay_status 1 为已支付
 */
public class OrderStatusResult {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("pay_status")
    private int payStatus;

    public String getOrderId() {
        return orderId;
    }

    public int getPayStatus() {
        return payStatus;
    }
}
