/*
 * Static helpers that read the application's own package data and convert dp to pixels. getAppInfo
 * and getConfigValue both ask the PackageManager about the context's own package, and they fall
 * back to a value instead of throwing when the package is not found.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    /**
     * Package name, version name and version code, e.g. "com.vallavel.zcwl1.01".
     */
    public static String getAppInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The three parts are joined with no separator between them.
            return context.getPackageName() + info.versionName + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the package name alone is returned, with no version
            // parts.
            return context.getPackageName();
        }
    }

    /**
     * The value of the application's manifest meta-data entry, or null if there is none.
     */
    public static String getConfigValue(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null || appInfo.metaData.get(key) == null) {
                return null;
            }
            // Meta-data that is not a string, such as an integer or a boolean, is turned into text
            // by String.valueOf.
            return String.valueOf(appInfo.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike the two helpers above, this one does not check for a null context.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer. For
        // example, 3 dp at density 1.5 is 4.5 + 0.5 = 5.0, which gives 5, while plain truncation
        // would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
