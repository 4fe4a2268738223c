/*
 * Read-only reply with status, order id and order JSON text; all three are strings, so status is
 * compared as text.
 */
package com.zensavia.ui.bean.http.pay;

/**
 * 渠道下单结果；status "1" 表示改用 SDK 自有支付
 */
public class ChannelOrderPayResultBean {
    private String status;
    private String order_id;
    private String order_json_data;

    public String getStatus() {
        return status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_json_data() {
        return order_json_data;
    }
}
