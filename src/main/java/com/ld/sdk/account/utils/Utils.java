package com.ld.sdk.account.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class Utils {

    /**
     * A system property (android.os.SystemProperties, not public API), or "" when it is not set or
     * cannot be read.
     */
    public static String getProperty(Context context, String key) {
        try {
            // Reflection is used because SystemProperties is not public; any failure, including
            // the class being absent, gives "" instead of throwing.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            // Static method, hence the null receiver; the second argument is the default returned
            // for an unset key.
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
