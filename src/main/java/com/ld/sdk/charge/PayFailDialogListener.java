package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;

/**
 * The pay request failed: leave; onDestroy reports the failure (1).
 */
class PayFailDialogListener implements ConfirmCallback {
    final ChargeActivity activity;

    PayFailDialogListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // No report here, since onDestroy makes it and reporting here too would report the failure
        // twice.
        activity.finish();
    }
}
