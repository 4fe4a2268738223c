/*
 * Real-name check state: the token used for login plus the server's two flags, which
 * checkRealNameLogin reads to decide whether to show the verification dialog.
 */
package com.drametor.gamesdk.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录后的实名检查结果
 */
public class CheckRealNameResult {

    /**
     * No JSON key is mapped to token; it is filled through the constructor, and BaseChannelAccount
     * rebuilds the result with the request's token.
     */
    private final String token;
    @SerializedName("is_idcard")
    private final Integer isIdcard;
    /** 1: 需要实名认证 (按IP判断) */
    @SerializedName("need_realname")
    private final Integer needRealName;

    public CheckRealNameResult(String token, Integer isIdcard, Integer needRealName) {
        this.token = token;
        this.isIdcard = isIdcard;
        this.needRealName = needRealName;
    }

    public String getToken() {
        return token;
    }

    public Integer getIsIdcard() {
        return isIdcard;
    }

    public Integer getNeedRealName() {
        return needRealName;
    }
}
