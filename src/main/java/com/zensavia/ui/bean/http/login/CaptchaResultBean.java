/*
 * Result holder for a captcha check, carrying only a token string.
 */
package com.zensavia.ui.bean.http.login;

public class CaptchaResultBean {
    private String dkToken;

    public String getDkToken() {
        return dkToken;
    }

    public void setDkToken(String dkToken) {
        this.dkToken = dkToken;
    }
}
