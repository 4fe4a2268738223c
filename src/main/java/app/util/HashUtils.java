/*
 * Computes a hex-encoded MD5 digest of a string.
 */
package app.util;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String hash(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps the signed byte to 0–255, so %02x always prints two
                // digits; byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Turns the checked exceptions of getInstance and getBytes into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
