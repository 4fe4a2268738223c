/*
 * Encrypts and decrypts locally stored text with Triple DES in CBC mode under a built-in key and
 * IV, wrapping the ciphertext in Base64 through Base64Utils. Empty input and every exception both
 * yield an empty string, so an empty result stands for either case.
 */
package com.zensavia.sdk.utils;

import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密（本地保存的账号信息），密文为Base64文本。同一明文总得到同一密文，可用于查询比较。
 */
public class Des3Utils {
    private static final String SECRET_KEY = "zensavia#lbsdkv3@local!k";
    private static final String IV = "lbsdkv3!";
    private static final String ENCODING = "utf-8";

    /**
     * 加密，失败时返回空字符串
     */
    public static String encode(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
            return Base64Utils.encodeSimple(cipher.doFinal(plainText.getBytes(ENCODING)));
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return "";
    }

    /**
     * 解密，失败时返回空字符串
     */
    public static String decode(String encryptText) {
        if (TextUtils.isEmpty(encryptText)) {
            return "";
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
            return new String(cipher.doFinal(Base64Utils.decodeSimple(encryptText)), ENCODING);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return "";
    }

    private static Cipher getCipher(int mode) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key text and the CBC IV must be 8 bytes; a
        // new Cipher is built on every call, so no cipher state is shared between calls.
        DESedeKeySpec spec = new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING));
        SecretKey key = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }
}
