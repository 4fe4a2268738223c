/*
 * Immutable record of a saved login, made Serializable so it can be stored and read back whole.
 */
package com.drametor.gamesdk.common.bean;

import java.io.Serializable;

/**
 * 本地保存的登录账号
 */
public class AccountDataBean implements Serializable {

    /**
     * A fixed version keeps previously serialized accounts readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String account;
    /**
     * The password is held exactly as passed in; nothing here hashes or masks it.
     */
    private final String password;
    private final String accessToken;

    public AccountDataBean(String account, String password, String accessToken) {
        this.account = account;
        this.password = password;
        this.accessToken = accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
