package com.ld.sdk.common.util;

import java.math.BigDecimal;

/**
 * Coupon amounts come in cents; these show them in yuan without trailing zeros (1050 → "10.5").
 */
public class CouponFormatUtil {

    public static String formatAmount(int cents) {
        // 1000 gives "10" rather than "10.00", and 5 gives "0.05".
        return BigDecimal.valueOf(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /**
     * The same for an amount given as text; text that is not a whole number is shown as it is.
     */
    public static String formatAmountText(String cents) {
        try {
            // Text such as "12.5", or null, falls back to the text as given.
            return formatAmount(Integer.parseInt(cents.trim()));
        } catch (Exception e) {
            return cents;
        }
    }
}
