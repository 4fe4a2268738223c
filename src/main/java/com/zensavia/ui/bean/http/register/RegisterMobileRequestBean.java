/*
 * Write-only request body for registering with a phone number, holding the mobile, password, SMS
 * code and SMS type. There are no getters, so the values leave the object only through reflective
 * access.
 */
package com.zensavia.ui.bean.http.register;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 手机号注册参数
 */
public class RegisterMobileRequestBean extends BaseRequestBean {
    private String mobile;
    private String password;
    private String smscode;
    private String smstype;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmscode(String smscode) {
        this.smscode = smscode;
    }

    public void setSmstype(String smstype) {
        this.smstype = smstype;
    }
}
