/*
 * Wraps android.util.Log behind a process-wide switch. The plain methods write only after
 * init(true) has turned logging on, while the open-prefixed methods write regardless of it. Calls
 * without a tag use one fixed default tag, and the exception helpers log a single line rather than
 * a stack trace.
 */
package com.zensavia.sdk.utils;

import android.util.Log;

/**
 * 通用Log工具类
 */
public class SdkLogUtils {

    /**
     * Starts false, so only the open-prefixed methods produce output until init(true) is called.
     */
    private static boolean logEnabled = false;

    private static final String logTag = "SdkLogUtils";

    public static void init(boolean isEnabled) {
        logEnabled = isEnabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void e(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg) {
        e(logTag, msg);
    }

    public static void i(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void i(String msg) {
        i(logTag, msg);
    }

    /**
     * A null exception is ignored; otherwise the line is the class name, a space and the message,
     * e.g. "java.io.IOException boom", or "java.io.IOException null" when there is no message.
     */
    public static void exception(String tag, Exception exception) {
        if (null != exception && isLogEnabled()) {
            e(tag, exception.getClass().getName() + " " + exception.getMessage());
        }
    }

    public static void exception(Exception exception) {
        exception(logTag, exception);
    }

    /**
     * Prints through Throwable.printStackTrace to standard error, not through Log, so no tag is
     * attached.
     */
    public static void printStackTrace(Throwable throwable) {
        if (null != throwable && isLogEnabled()) {
            throwable.printStackTrace();
        }
    }

    public static void printStackTrace(Exception exception) {
        if (null != exception && isLogEnabled()) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes even when logging is switched off.
     */
    public static void openE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void openI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void openException(String tag, Exception exception) {
        if (null != exception) {
            Log.e(tag, exception.getClass().getName() + " " + exception.getMessage());
        }
    }

    public static void openException(Exception exception) {
        openException(logTag, exception);
    }

    public static void openPrintStackTrace(Throwable throwable) {
        if (null != throwable) {
            throwable.printStackTrace();
        }
    }

    public static void openPrintStackTrace(Exception exception) {
        if (null != exception) {
            exception.printStackTrace();
        }
    }
}
