package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.sdk.core.model.CustomData;

/**
 * 渠道充值回调接口
 */
public interface ChannelPayImpl extends BaseListener {

    /**
     * 渠道充值成功
     */
    void onSuccess(CustomData customData);

    /**
     * 渠道列表需要转换为自有支付
     */
    void onSwitchPay();

}
