/*
 * Carries the id of the order to look up, added to the channel fields inherited from
 * ChannelBaseRequestBean.
 */
package com.zensavia.ui.bean.http.pay;

import com.zensavia.ui.bean.base.ChannelBaseRequestBean;

/**
 * 订单查询参数
 */
public class QueryOrderRequestBean extends ChannelBaseRequestBean {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
