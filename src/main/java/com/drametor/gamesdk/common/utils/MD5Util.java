/*
 * Signs request parameters with MD5 and turns any text into a lowercase hex digest.
 */
package com.drametor.gamesdk.common.utils;

import com.drametor.gamesdk.common.bean.ApiDataBean;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名: md5("k1=v1&k2=v2&...&key=appKey"), 键按字母序, 小写十六进制
 */
public class MD5Util {

    public static String md5(TreeMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates keys in sorted order, so {b=2, a=1} becomes a=1&b=2&key= followed by
        // the app key. A null value is written as the text null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(ApiDataBean.getInstance().getAppKey());
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always prints two digits:
                // byte -1 becomes 255, printed as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // A digest failure yields an empty string rather than an exception.
            return "";
        }
    }
}
