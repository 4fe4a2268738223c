package com.brinonex.common.utils;

import android.util.Base64;

public class Base64Utils {

	/**
	 * Decodes standard Base64 text (line breaks allowed).
	 */
	public static byte[] decodeFromString(String str) {
		// Malformed input throws IllegalArgumentException.
		return Base64.decode(str, Base64.DEFAULT);
	}
}
