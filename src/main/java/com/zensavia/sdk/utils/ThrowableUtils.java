/*
 * Renders a throwable's printStackTrace output, including its cause chain, into a string, and
 * returns an empty string for null.
 */
package com.zensavia.sdk.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class ThrowableUtils {

    /**
     * 获取完整的异常堆栈（含Cause）
     */
    public static String getFullStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
