/*
 * Wraps the RSA operations of the server protocol: encrypting outgoing data with the server's
 * public key and verifying signatures on returned data. Both parse the Base64 public key again on
 * each call with getPublicKey, and parsing or crypto errors propagate to the caller.
 */
package com.zensavia.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA工具（与SDK服务器的协议）：
 * 公钥为X.509编码的Base64文本；加密用 RSA/ECB/PKCS1Padding（按块），结果为Base64文本；
 * 服务器对返回数据用私钥 SHA256withRSA 签名，签名为Base64文本。
 */
public class RSAUtils {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(keySpec);
    }

    /**
     * 公钥加密
     *
     * @param data      原文
     * @param publicKey 公钥(Base64)
     * @return 密文的Base64文本（字节形式）
     */
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        PublicKey key = getPublicKey(publicKey);
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key allows 256 - 11 = 245
        // plaintext bytes; a 500-byte input is split into 245, 245 and 10 bytes, giving three
        // 256-byte blocks, 768 bytes before Base64.
        int maxBlock = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input skips the loop and yields an empty result.
        for (int offset = 0; offset < data.length; offset += maxBlock) {
            int len = Math.min(maxBlock, data.length - offset);
            out.write(cipher.doFinal(data, offset, len));
        }
        return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 校验签名
     *
     * @param data      已签名的数据
     * @param publicKey 公钥(Base64)
     * @param sign      签名(Base64)
     * @return 是否通过
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(getPublicKey(publicKey));
        signature.update(data);
        // The signature text is Base64-decoded first; a mismatch returns false.
        return signature.verify(Base64.decode(sign, Base64.DEFAULT));
    }
}
