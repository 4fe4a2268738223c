package com.zensavia.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源ID（资源都在应用包名下）
 */
public class ResourcesUtils {

    /**
     * 获取资源ID
     *
     * @param context Context
     * @param type    资源类型：layout、id、color、drawable、style、dimen、string ...
     * @param name    资源名称
     * @return 资源ID，找不到时为0
     */
    public static int getIdByName(Context context, String type, String name) {
        if (context == null) {
            return 0;
        }
        // Looks only in the app's own package. getIdentifier returns 0 when no resource has that
        // name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
