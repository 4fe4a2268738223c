package com.ld.sdk.charge.util;

import android.util.Base64;

/**
 * Encodes the "auth" parameter of the order request.
 */
public class EncodeUtil {
    public static String encode(byte[] data) {
        // NO_WRAP keeps the value on one line, with no line breaks inside the form parameter.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
