/*
 * Reports whether the WeChat package is installed by asking the package manager for its info.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ScreenFitUtils {

    /**
     * Whether the WeChat app (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
