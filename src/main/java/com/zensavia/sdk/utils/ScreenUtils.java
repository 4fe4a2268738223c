/*
 * Reads screen metrics: the usable app height from the activity's default display, and the status
 * bar height from the system dimension resource.
 */
package com.zensavia.sdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /**
     * 获取应用可用区域的高度（不含导航栏）
     */
    public static int getAppScreenHeight(Activity activity) {
        if (activity == null) {
            // Without an activity, this falls back to the system display metrics height.
            return Resources.getSystem().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 when the resource is absent, so the height is then reported as 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
