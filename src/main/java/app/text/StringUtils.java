/*
 * Small string helpers: concatenate a string with a long or a string, or start a StringBuilder
 * with given text.
 */
package app.text;

public class StringUtils {

    public static String concatLong(String str, long value) {
        return str + value;
    }

    public static String concat(String str, String value) {
        return str + value;
    }

    public static StringBuilder newBuilder(String preText) {
        return new StringBuilder().append(preText);
    }
}
