/*
 * Looks up a resource id by type and name in the app's own package, for example type style and
 * name yw_common_dialog. getIdentifier returns 0 when nothing matches.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;

/**
 * 按名称查资源id, 找不到返回 0
 */
public class MappingDerUtil {

    public static int getResource(Context context, String type, String name) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
