/*
 * Nests the game's CustomPayParamBean under payinfo, next to the inherited channel_json_data and
 * common fields, so both travel in one request.
 */
package com.zensavia.ui.bean.http.pay;

import com.zensavia.ui.bean.base.ChannelBaseRequestBean;

/**
 * 渠道下单参数：支付信息（含角色信息）和渠道数据
 */
public class ChannelOrderPayRequestBean extends ChannelBaseRequestBean {
    private CustomPayParamBean payinfo;

    public CustomPayParamBean getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(CustomPayParamBean payinfo) {
        this.payinfo = payinfo;
    }
}
