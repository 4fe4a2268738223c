/*
 * Writes debug and error logs under a fixed tag or one the caller gives, formatting with
 * String.format only when arguments are passed.
 */
package com.drametor.gamesdk.common.utils;

import android.util.Log;

/**
 * 日志, 消息按 String.format 格式化
 */
public class LogUtil {

    private static final String TAG = "YW_SDK";

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void dTag(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void eTag(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /**
     * A null message logs as the text null. With no arguments, formatting is skipped, so a bare %
     * in the text is kept. A format error logs the raw message instead of throwing.
     */
    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }
}
