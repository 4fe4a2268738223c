/*
 * Adds username and password to the common fields. The values are sent as given, since this bean
 * does no format check; RegexUtils holds the letter-and-digit checks.
 */
package com.zensavia.ui.bean.http.login;

import com.zensavia.ui.bean.base.BaseRequestBean;

/**
 * 账号密码登录参数（账号也可以是手机号）
 */
public class LoginRequestBean extends BaseRequestBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
