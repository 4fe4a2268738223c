/*
 * Signals that an SMS verification code was sent, with no payload.
 */
package com.zensavia.ui.impl;

import com.zensavia.sdk.core.listener.BaseListener;

/**
 * 发送短信验证码结果
 */
public interface SendSmsImpl extends BaseListener{

    void onSuccess();

}
