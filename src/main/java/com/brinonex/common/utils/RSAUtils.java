/*
 * Decrypts data with an RSA private key that is given as PKCS#8 DER bytes.
 */
package com.brinonex.common.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

	/**
	 * RSA/ECB/PKCS1Padding decryption with a PKCS#8 private key.
	 */
	public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
		// With PKCS#1 padding the input must be one key-sized block, for example 256 bytes for a
		// 2048-bit key.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
