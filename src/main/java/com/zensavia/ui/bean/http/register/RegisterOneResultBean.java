/*
 * Read-only holder for the username and password that a one-click registration hands back.
 */
package com.zensavia.ui.bean.http.register;

/**
 * 一键注册分配的账号和密码
 */
public class RegisterOneResultBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
