/*
 * Read-only holder for the reply to an SMS send request; only the mobile number comes back.
 */
package com.zensavia.ui.bean.http.sms;

/**
 * 发送短信验证码结果（不为空即发送成功）
 */
public class SmsSendResultBean {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
