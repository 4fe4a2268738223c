/*
 * Write-only request body that asks for an SMS code to be sent to a mobile number for the given
 * purpose.
 */
package com.zensavia.ui.bean.http.sms;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 发送短信验证码参数；smstype："1" 注册
 */
public class SmsSendRequestBean extends BaseRequestBean {
    private String mobile;
    private String smstype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSmstype(String smstype) {
        this.smstype = smstype;
    }
}
