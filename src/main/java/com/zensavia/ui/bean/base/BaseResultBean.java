/*
 * Mutable holder for the response envelope, with one getter and setter per field. data stays a raw
 * string here, so turning it into a typed result bean is left to the caller.
 */
package com.zensavia.ui.bean.base;

/**
 * 服务器返回的外层结构：code（>=400 为失败）、msg、加密的 data、更新的 dkToken
 */
public class BaseResultBean {
    private int code;
    private String msg;
    private String data;
    private String dkToken;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDkToken() {
        return dkToken;
    }

    public void setDkToken(String dkToken) {
        this.dkToken = dkToken;
    }
}
