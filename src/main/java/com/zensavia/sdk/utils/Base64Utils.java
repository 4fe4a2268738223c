package com.zensavia.sdk.utils;

import android.util.Base64;

/**
 * description : 简单的Base64编码与解码
 */
public final class Base64Utils {

    /**
     * 编码
     *
     * @param data 原始数据
     * @return String
     */
    public static String encodeSimple(byte[] data) {
        // NO_WRAP gives a single line with no line breaks inserted.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解码
     *
     * @param data 编码后的字符串
     * @return byte[]
     */
    public static byte[] decodeSimple(String data) {
        // Decoding uses the same NO_WRAP flag as encodeSimple.
        return Base64.decode(data.getBytes(), Base64.NO_WRAP);
    }
}
