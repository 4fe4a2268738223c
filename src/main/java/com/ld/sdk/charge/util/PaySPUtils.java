package com.ld.sdk.charge.util;

import android.content.Context;

/**
 * Keeps the last pay action used, so the pay-type grid opens on it next time.
 */
public class PaySPUtils {
    private static final String PREFS = "ld_charge_pay";
    private static final String KEY_PAY_ACTION = "pay_action";

    public static void saveData(Context context, int payAction) {
        // apply writes to disk in the background, but a getData right after already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PAY_ACTION, payAction).apply();
    }

    /**
     * Returns -1 when nothing was saved.
     */
    public static int getData(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_PAY_ACTION, -1);
    }
}
