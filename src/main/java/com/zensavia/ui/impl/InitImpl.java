/*
 * Initialization success callback that hands the caller the parsed StartupResultBean.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.startup.StartupResultBean;

public interface InitImpl extends BaseListener {

    /**
     * 初始化成功
     */
    void onSuccess(StartupResultBean startupResultBean);

}
