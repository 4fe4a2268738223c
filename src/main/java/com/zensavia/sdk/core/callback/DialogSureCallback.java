/*
 * Callback for a dialog's confirm action; the dialog itself is passed in.
 */
package com.zensavia.sdk.core.callback;

import android.app.Dialog;

public interface DialogSureCallback {
    void onSure(Dialog dialog);
}
