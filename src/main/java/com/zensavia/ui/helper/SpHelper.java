/*
 * Wraps one private SharedPreferences file with typed get and put methods. Each call looks up the
 * context again through getContext, so the helpers work both before and after the SDK holds its
 * Application. When no context is found, puts are dropped and gets return the caller's default.
 * Writes use apply, so a read right after a put sees the new value even before it reaches disk.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.SdkLogUtils;

/**
 * SDK 的 SharedPreferences 存储
 */
public class SpHelper {
    private static final String TAG = "SpHelper";
    private static final String SP_NAME = "zensavia_sdk_sp";

    /**
     * 取 SDK 的 Application；SDK 还没拿到时取当前进程的 Application
     */
    static Context getContext() {
        Context context = null;
        try {
            context = Sdk.getInstance().getApplication();
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        if (context == null) {
            try {
                // ActivityThread.currentApplication is a static method of a hidden framework
                // class, so invoke passes null as the receiver. Any failure is logged and null is
                // returned.
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
        return context;
    }

    private static SharedPreferences getSp() {
        Context context = getContext();
        if (context == null) {
            SdkLogUtils.i(TAG, "no context");
            return null;
        }
        // MODE_PRIVATE makes the file readable only by this app. The same name always opens the
        // same store, so every method here shares it.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = getSp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = getSp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void putInteger(String key, int value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public static int getInteger(String key, int defValue) {
        SharedPreferences sp = getSp();
        // getInt throws ClassCastException when the key holds another type, for example a value
        // written with putLong.
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().putLong(key, value).apply();
        }
    }
}
