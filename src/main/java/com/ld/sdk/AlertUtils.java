package com.ld.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A short tip in a small dialog that closes itself after a moment.
 */
class AlertUtils {

    static void showTipMsgDialog(Context context, String message) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).create();
        dialog.show();
        // Posted on the main looper so dismiss runs on the UI thread. isShowing covers a dialog
        // the player already closed within the 1500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }
}
