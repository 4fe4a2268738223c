package com.ld.sdk.charge.util;

import android.content.Context;
import android.view.View;

/**
 * Looks up the charge screen's resources by name in the host package.
 */
public class ResUtils {

    /**
     * An empty type means an id, as ChargeActivity looks up its views with type "".
     */
    public static int getResId(Context context, String type, String name) {
        if (type == null || type.equals("")) {
            type = "id";
        }
        // getIdentifier returns 0 when no resource has this name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String type, String name) {
        return getResId(context, type, name);
    }

    public static View findView(Context context, String idName, View root) {
        // The type is fixed to "id" here. Only getResId callers can pass an empty type.
        return root.findViewById(getResId(context, "id", idName));
    }
}
