package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.login.LoginResultBean;

/**
 * 登录回调
 */
public interface LoginImpl extends BaseListener {

    /**
     * 登录成功
     *
     * @param account          账号
     * @param pwd              密码
     * @param loginResultBean  登录结果
     */
    void onSuccess(String account, String pwd, LoginResultBean loginResultBean);

}
