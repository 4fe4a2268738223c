package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.online.OnlineGameBean;

/**
 * 获取上线专区游戏回调
 */
public interface OnlineGameImpl extends BaseListener {

    /**
     * 获取新游戏成功
     */
    void onSuccess(OnlineGameBean onlineGameBean);

}
