/*
 * Runs each task once after a delay in seconds, on a shared pool of two threads that lives for the
 * whole process. At most two tasks run at a time, and later ones wait.
 */
package com.drametor.gamesdk.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 延时任务, delay 单位为秒
 */
public class ThreadPoolUtil {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);

    public static void schedule(Runnable runnable, long delaySeconds) {
        EXECUTOR.schedule(runnable, delaySeconds, TimeUnit.SECONDS);
    }
}
