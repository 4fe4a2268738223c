package com.drametor.gamesdk.common.bean;

/**
 * 加密的业务数据: data 为 AES 密文 (Base64), 用 Urls.AES_UTIL 解密后是业务 JSON
 */
public class AESDataBean {

    /**
     * No setter; filled only by JSON parsing.
     */
    private String data;

    public String getData() {
        return data;
    }
}
