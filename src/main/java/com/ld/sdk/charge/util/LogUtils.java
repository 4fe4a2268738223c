/*
 * Writes info messages to the Android log under one fixed tag.
 */
package com.ld.sdk.charge.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LdCharge";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
