package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;

/**
 * Paid with a message from the server: report success (0) with that message and leave.
 */
class PaySuccessMessageListener implements ConfirmCallback {
    final ChargeActivity activity;
    final String msg;

    PaySuccessMessageListener(ChargeActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void onConfirm() {
        // Reported here so the server message reaches the caller; quitAll then leaves without the
        // onDestroy report, as cancel does.
        PayApiImpl.callBack(0, activity.chargeInfo.productId, activity.chargeInfo.orderInfo != null ? activity.chargeInfo.orderInfo.billNo : "", "", msg, activity.chargeInfo.extraData);
        activity.quitAll();
    }
}
