/*
 * Runs code on the main thread through one lazily created Handler; the condition flag lets callers
 * skip the work, for example when there is no listener.
 */
package com.prirarex.request.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度
 */
public class HandlerUtils {
    private static Handler mainHandler;

    private HandlerUtils() {
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * condition 为 true 时在主线程执行 runnable（已在主线程时直接执行）
     */
    public static void runOnUiThread(boolean condition, Runnable runnable) {
        if (!condition || runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once; on any other thread it is posted and runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }
}
