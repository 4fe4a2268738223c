package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.online.OnlineResultBean;

/**
 * 检测当前是否支持浮标等功能
 */
public interface OnlineImpl extends BaseListener {

    /**
     * 检测成功
     */
    void onSuccess(OnlineResultBean onlineResultBean);

}
