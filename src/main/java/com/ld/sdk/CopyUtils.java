/*
 * Puts plain text on the system clipboard under the label "ld"; does nothing when the clipboard
 * service is unavailable.
 */
package com.ld.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

class CopyUtils {

    static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("ld", text));
        }
    }
}
