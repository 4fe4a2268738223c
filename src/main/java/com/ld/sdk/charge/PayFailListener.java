package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;

/**
 * The order could not be made: leave; onDestroy reports the failure (1).
 */
class PayFailListener implements ConfirmCallback {
    final ChargeActivity activity;

    PayFailListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // finish only; the failure report comes from onDestroy.
        activity.finish();
    }
}
