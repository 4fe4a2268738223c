package com.drametor.gamesdk.common.bean;

/**
 * 登录后的实名检查结果
 */
public class CheckRealNameResult {

    private final String token;
    private final Integer isIdcard;

    public CheckRealNameResult(String token, Integer isIdcard) {
        this.token = token;
        this.isIdcard = isIdcard;
    }

    public String getToken() {
        return token;
    }

    public Integer getIsIdcard() {
        return isIdcard;
    }
}
