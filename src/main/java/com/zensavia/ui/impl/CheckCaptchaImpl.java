package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;
import com.zensavia.ui.bean.http.login.CaptchaResultBean;

/**
 * 检测验证码结果
 */
public interface CheckCaptchaImpl extends BaseListener {

    /**
     * 成功
     */
    void onSuccess(CaptchaResultBean captchaResultBean);

}
