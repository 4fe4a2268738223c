/*
 * Shows a message as a short toast on the application context.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class LdToastUitl {

    public static void ToastMessage(Context context, String message) {
        // A null context or a null or empty message shows nothing.
        if (context == null || message == null || message.equals("")) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
