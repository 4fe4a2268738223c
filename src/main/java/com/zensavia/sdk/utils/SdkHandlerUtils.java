/*
 * Posts runnables to the main looper through one shared Handler, either at once or after a delay.
 * The boolean overloads skip posting and return false when their flag is false; otherwise they
 * return what the Handler reports.
 */
package com.zensavia.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class SdkHandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static boolean runOnUiThread(boolean isRun, Runnable runnable) {
        return isRun && runOnUiThread(runnable);
    }

    public static boolean runOnUiThread(Runnable runnable) {
        return HANDLER.post(runnable);
    }

    public static boolean postDelayed(boolean isRun, Runnable runnable, long delay) {
        return isRun && postDelayed(runnable, delay);
    }

    public static boolean postDelayed(Runnable runnable, long delay) {
        return HANDLER.postDelayed(runnable, delay);
    }
}
