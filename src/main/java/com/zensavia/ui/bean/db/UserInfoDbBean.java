/*
 * Mutable public pair of a saved username and password, with no validation.
 */
package com.zensavia.ui.bean.db;

/**
 * 本地保存的账号（明文，已解密）
 */
public class UserInfoDbBean {
    public String username;
    public String password;

    public UserInfoDbBean() {
    }
}
