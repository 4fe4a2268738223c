/*
 * Keeps one lazily created, process-wide list of activities in insertion order, guarded by the
 * instance lock. Callers add and remove entries, read the newest entry that is not finishing, or
 * finish them all and kill the process.
 */
package com.zensavia.sdk.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理（由ActivityLifecycleHelper登记）
 */
public class SdkAppManagerUtils {
    private static SdkAppManagerUtils instance;
    /**
     * addActivity keeps nulls and duplicates out, so each activity appears at most once.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    private SdkAppManagerUtils() {
    }

    public static synchronized SdkAppManagerUtils getAppManager() {
        if (instance == null) {
            instance = new SdkAppManagerUtils();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 从栈中移除Activity
     */
    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取当前Activity（最后加入且未结束的），没有时为null
     */
    public synchronized Activity getCurrentActivity() {
        // Scans from newest to oldest and skips entries that are already finishing, so a closing
        // top activity yields the one beneath it.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束所有Activity
     */
    private synchronized void finishAllActivity() {
        // Iterates over a copy, so the loop stays valid even if the list changes while activities
        // are finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用：结束所有Activity并结束进程
     */
    public void exitApp() {
        try {
            finishAllActivity();
            // The process is killed only after the activities are finished; an exception from
            // either step is logged, not thrown.
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
    }
}
