package com.ld.sdk.charge.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts travel as cent strings, e.g. "1999" is 19.99 yuan.
 */
public class AmountUtils {

    /**
     * Delegates to centsToYuan, so both give the same text.
     */
    public static String toYuan(String cents) {
        return centsToYuan(cents);
    }

    /**
     * "1999" gives "19.99". A value that is not a number is returned as is.
     */
    public static String centsToYuan(String cents) {
        try {
            // "5" gives "0.05". A fraction of a cent rounds half up, so "12.5" gives "0.13". A
            // null cents is returned as null because the exception is caught.
            return new BigDecimal(cents.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return cents;
        }
    }

    /**
     * "1999.0" gives "1999". A value that is not a number is returned as is.
     */
    public static String toIntegerString(String amount) {
        try {
            // HALF_UP rounds away from zero, so "2.5" gives "3" and "-2.5" gives "-3".
            return new BigDecimal(amount.trim()).setScale(0, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }
}
