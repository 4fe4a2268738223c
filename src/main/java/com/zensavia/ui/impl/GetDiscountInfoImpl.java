package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

/**
 * 获取渠道折扣回调
 */
public interface GetDiscountInfoImpl extends BaseListener {

    /**
     * 获取折扣信息成功
     */
    void onSuccess(String data);

}
