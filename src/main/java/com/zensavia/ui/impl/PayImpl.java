/*
 * Payment callback that delivers the queried order result as a QueryOrderResultBean.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.pay.QueryOrderResultBean;

/**
 * 支付回调接口
 */
public interface PayImpl extends BaseListener {

    void onSuccess(QueryOrderResultBean orderQueryBean);

}
