package com.ld.sdk.account.utils;

import android.content.Context;

/**
 * Stand-in for reading the emulator's own machine id file, which exists only inside that
 * emulator: no id here, so DeviceInfo falls back to the OS version.
 */
public class FileUtil {

    /**
     * Never null: callers get an empty string for any context.
     */
    public static String getCmid(Context context) {
        return "";
    }
}
