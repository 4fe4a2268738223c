package com.ld.sdk.common.util;

import android.content.Context;
import android.view.View;

/**
 * Looks resources up by type and name in the host package, so the SDK needs no R class.
 */
public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        // The type is passed as is. Unlike ResUtils, an empty type is not turned into "id".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static int getResourceId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    /**
     * The view with the id of that name under root, or null when there is none.
     */
    public static View findView(Context context, String idName, View root) {
        int id = getResId(context, "id", idName);
        // An unknown name gives id 0, which becomes null here instead of being looked up.
        return id == 0 ? null : root.findViewById(id);
    }

    public static View findViewByName(Context context, String idName, View root) {
        return findView(context, idName, root);
    }
}
