/*
 * Logs request messages and exceptions under one tag; a null message is logged as "null", and a
 * null exception is skipped.
 */
package com.prirarex.request.utils;

import android.util.Log;

/**
 * 网络请求日志
 */
public class HttpPrintUtils {
    private static final String TAG = "OkHttpRequest";

    private HttpPrintUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        if (e != null) {
            Log.w(TAG, e.toString(), e);
        }
    }
}
