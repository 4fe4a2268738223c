/*
 * Keeps a second SharedPreferences file, separate from SpHelper's, reached through the same
 * context lookup. Writes are dropped and reads return the default when no context can be found.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 独立文件的持久存储，保存登录凭证（DK_TOKEN）等需要跨启动保留的数据
 */
public class SpBigHelper {
    private static final String SP_NAME = "zensavia_sdk_big_sp";

    private static SharedPreferences getSp() {
        Context context = SpHelper.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            // apply updates the in-memory copy at once and writes to disk in the background.
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = getSp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }
}
