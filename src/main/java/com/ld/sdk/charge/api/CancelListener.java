package com.ld.sdk.charge.api;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog drops the result of the running request.
 */
class CancelListener implements DialogInterface.OnCancelListener {
    final ChargeThread thread;

    CancelListener(ChargeThread thread) {
        this.thread = thread;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a flag is set here; nothing is interrupted.
        thread.cancelled = true;
    }
}
