/*
 * Static checks on account and password text: both must be 6 to 16 ASCII letters or digits, and a
 * password counts as too simple when every adjacent pair of characters differs by the same step of
 * 0, +1 or -1.
 */
package com.zensavia.sdk.utils;

import java.util.regex.Pattern;

/**
 * 账号、密码格式校验
 */
public class RegexUtils {
    // 6至16位英文或数字
    private static final String REGEX_ACCOUNT = "^[A-Za-z0-9]{6,16}$";
    private static final String REGEX_PASSWORD = "^[A-Za-z0-9]{6,16}$";

    public static boolean isMatchAccount(String account) {
        return account != null && Pattern.matches(REGEX_ACCOUNT, account);
    }

    public static boolean isMatchPassword(String password) {
        return password != null && Pattern.matches(REGEX_PASSWORD, password);
    }

    /**
     * 密码太简单：全部为同一字符，或为连续递增/递减的字符（如 123456、abcdef、654321）
     */
    public static boolean isSimplePassword(String password) {
        // Under two characters there is no pair to compare, so null, empty and one-character input
        // are reported as not simple.
        if (password == null || password.length() < 2) {
            return false;
        }
        boolean same = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < password.length(); i++) {
            // Compares adjacent char codes. For "135" both diffs are 2, so all three flags end
            // false. For "cba" both diffs are -1, so only descending stays true.
            int diff = password.charAt(i) - password.charAt(i - 1);
            same &= diff == 0;
            ascending &= diff == 1;
            descending &= diff == -1;
        }
        return same || ascending || descending;
    }
}
