package app.text;

public class StringUtils {

    public static String concatLong(String str, long value) {
        return str + value;
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static StringBuilder newBuilder(String preText) {
        return new StringBuilder().append(preText);
    }
}
