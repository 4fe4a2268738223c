package com.ld.sdk.charge.util;

import java.security.MessageDigest;

/**
 * Signature of the pay requests: lower-case hex MD5 of the signed string.
 */
public class SignUtil {
    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending. Each byte gives two
                // hex digits, so a signature is 32 characters, or "" on failure.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
