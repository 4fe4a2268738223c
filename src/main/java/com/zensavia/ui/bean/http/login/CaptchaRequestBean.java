/*
 * Adds ticket and randstr, the two values the check page hands to DkWebCaptchaActivity.onCaptcha,
 * to the common request fields.
 */
package com.zensavia.ui.bean.http.login;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 人机验证结果提交参数
 */
public class CaptchaRequestBean extends BaseRequestBean {
    private String ticket;
    private String randstr;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getRandstr() {
        return randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }
}
