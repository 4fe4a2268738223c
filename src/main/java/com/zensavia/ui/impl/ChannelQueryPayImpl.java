package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

/**
 * 渠道查询支付
 */
public interface ChannelQueryPayImpl extends BaseListener {

    /**
     * 渠道查询支付完成
     */
    void onSuccess();

}
