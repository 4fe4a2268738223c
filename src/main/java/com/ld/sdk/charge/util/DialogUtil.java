package com.ld.sdk.charge.util;

import android.app.Activity;
import android.app.Dialog;

import com.ld.sdk.charge.ui.PayLoadingDialog;

public class DialogUtil {

    /**
     * Builds a loading dialog and shows it.
     */
    public static Dialog createLoading(Activity activity, String msg, boolean cancelable) {
        Dialog dialog = createLoadingDialog(activity, msg, cancelable);
        // Showing a dialog on a finishing activity can fail with a bad window token. In that case
        // the dialog is returned unshown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Builds a loading dialog without showing it.
     */
    public static Dialog createLoadingDialog(Activity activity, String msg, boolean cancelable) {
        return new PayLoadingDialog(activity, msg, cancelable);
    }
}
