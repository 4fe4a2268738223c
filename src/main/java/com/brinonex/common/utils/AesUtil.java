/*
 * Encrypts and decrypts byte arrays with AES. Both directions go through doFinal, which builds a
 * new Cipher on each call.
 */
package com.brinonex.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (AES/ECB/PKCS5Padding) with the 16-character session key, used for message bodies
 * after the key exchange.
 */
public class AesUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encode(String aesKey, byte[] content) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, aesKey, content);
	}

	public static byte[] decode(String aesKey, byte[] content) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, aesKey, content);
	}

	private static byte[] doFinal(int mode, String aesKey, byte[] content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key is the UTF-8 bytes of the string, so it must encode to 16, 24 or 32 bytes. A
		// 16-character ASCII key gives AES-128, and any other length makes init throw.
		cipher.init(mode, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(content);
	}
}
