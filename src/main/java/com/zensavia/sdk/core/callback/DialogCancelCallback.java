/*
 * Callback run when a dialog is cancelled; it receives that dialog instance.
 */
package com.zensavia.sdk.core.callback;

import android.app.Dialog;

public interface DialogCancelCallback {
    void onCancel(Dialog dialog);
}
