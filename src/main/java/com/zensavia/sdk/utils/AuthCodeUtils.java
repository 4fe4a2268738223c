/*
 * Both directions derive two keys from the shared key with keys, combine the first with a
 * 4-character salt into a per-message stream key, and run the same rc4 routine, which undoes
 * itself when applied again with that key. Encoding puts a time field and a 16-character check of
 * the plaintext in front of it; decoding strips and tests both and gives an empty string when
 * either fails or the data is too short.
 */
package com.zensavia.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * authcode 加解密（与SDK服务器的协议，PHP authcode 算法）：
 * 由密钥的MD5派生 keya/keyb，4位随机盐 keyc，RC4方式异或；
 * 明文前加10位过期时间(0000000000=不过期)与 md5(明文+keyb) 的前16位作校验；
 * 密文 = keyc + 去掉'='的Base64。
 */
public class AuthCodeUtils {
    private static final int CKEY_LENGTH = 4;
    private static final String CHARSET = "utf-8";

    /**
     * 加密
     */
    public static String authcodeEncode(String data, String key) throws Exception {
        String[] keys = keys(key);
        // The salt is the last 4 hex characters of an MD5 of the current nanoTime, so the same
        // input encrypts differently on each call.
        String keyc = MD5Utils.md5(String.valueOf(System.nanoTime()).getBytes(CHARSET));
        keyc = keyc.substring(keyc.length() - CKEY_LENGTH);
        String cryptkey = keys[0] + MD5Utils.md5((keys[0] + keyc).getBytes(CHARSET));
        byte[] plain = data.getBytes(CHARSET);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        buf.write("0000000000".getBytes(CHARSET));
        // Header layout: 10 time bytes plus 16 check bytes make 26 bytes before the plaintext; a
        // 3-byte plaintext gives a 29-byte buffer, Base64 makes 40 characters with one '='
        // removed, and with the salt the result is 43 characters.
        buf.write(MD5Utils.md5(concat(plain, keys[1].getBytes(CHARSET))).substring(0, 16).getBytes(CHARSET));
        buf.write(plain);
        byte[] result = rc4(buf.toByteArray(), cryptkey.getBytes(CHARSET));
        return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "");
    }

    /**
     * 解密，校验失败或已过期时返回空字符串
     */
    public static String authcodeDecode(String data, String key) throws Exception {
        if (data == null || data.length() < CKEY_LENGTH) {
            return "";
        }
        String[] keys = keys(key);
        String keyc = data.substring(0, CKEY_LENGTH);
        String cryptkey = keys[0] + MD5Utils.md5((keys[0] + keyc).getBytes(CHARSET));
        String body = data.substring(CKEY_LENGTH);
        // Restores the '=' padding that encoding removed, e.g. a 39-character body gets one '=' to
        // reach 40.
        while (body.length() % 4 != 0) {
            body += "=";
        }
        byte[] result = rc4(Base64.decode(body, Base64.DEFAULT), cryptkey.getBytes(CHARSET));
        if (result.length < 26) {
            return "";
        }
        // A time field that is not all digits makes parseLong throw, and the exception reaches the
        // caller; a time of 0 never expires, otherwise it must be a later Unix time in seconds.
        long time = Long.parseLong(new String(result, 0, 10, CHARSET));
        byte[] plain = new byte[result.length - 26];
        System.arraycopy(result, 26, plain, 0, plain.length);
        String check = new String(result, 10, 16, CHARSET);
        boolean inTime = time == 0 || time - System.currentTimeMillis() / 1000L > 0;
        if (inTime && check.equals(MD5Utils.md5(concat(plain, keys[1].getBytes(CHARSET))).substring(0, 16))) {
            return new String(plain, CHARSET);
        }
        return "";
    }

    /**
     * keya, keyb
     */
    private static String[] keys(String key) throws Exception {
        String md5Key = MD5Utils.md5((key == null ? "" : key).getBytes(CHARSET));
        return new String[]{
                MD5Utils.md5(md5Key.substring(0, 16).getBytes(CHARSET)),
                MD5Utils.md5(md5Key.substring(16, 32).getBytes(CHARSET))};
    }

    private static byte[] rc4(byte[] input, byte[] cryptkey) {
        int[] box = new int[256];
        int[] rndkey = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
            rndkey[i] = cryptkey[i % cryptkey.length] & 0xff;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + rndkey[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] output = new byte[input.length];
        for (int a = 0, j = 0, i = 0; i < input.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            output[i] = (byte) (input[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return output;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
