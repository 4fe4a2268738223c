package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the content providers through which the LD app store apps share device ids, whose
 * contract is not available: they give no id, so DeviceInfo falls back to its own sources. The
 * store ("com.android.flysilkworm") is looked for among the installed packages.
 */
public class ProviderUtils {
    private static final String LD_APP_STORE = "com.android.flysilkworm";

    public static boolean existLdAppStore(Context context) {
        try {
            // Flag 0 asks only whether the package is there; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(LD_APP_STORE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The id getters return null, not an empty string, so callers need a null check.
     */
    public static String getImei(Context context) {
        return null;
    }

    public static boolean existLdPhoneStore(Context context) {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
