package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.sdk.core.model.result.UserInfo;

/**
 * 获取用户登录状态
 */
public interface QueryUserInfoImpl extends BaseListener {

    /**
     * 成功
     */
    void onSuccess(UserInfo userInfo);

}
