/*
 * Confirming only calls finish(); this class makes no PayApiImpl call, so the success report
 * depends on the activity's destroy handling.
 */
package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;

/**
 * Paid: leave; onDestroy reports success (0).
 */
class PaySuccessListener implements ConfirmCallback {
    final ChargeActivity activity;

    PaySuccessListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }
}
