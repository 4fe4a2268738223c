/*
 * Computes MD5 digests as lowercase hexadecimal text.
 */
package com.zensavia.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Utils {

    /**
     * 32位小写MD5（UTF-8编码）
     *
     * @param str 原文
     * @return 摘要，出错时为空字符串
     */
    public static String md5(String str) {
        // A null string and any exception both give an empty string; the byte variant instead lets
        // exceptions through to its callers.
        if (str == null) {
            return "";
        }
        try {
            return md5(str.getBytes("utf-8"));
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return "";
    }

    static String md5(byte[] data) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            // Pads single-digit bytes, e.g. 0x0a becomes "0a", so the result is always 32
            // characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
