package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;

/**
 * The user cancelled: report code 2 and leave without the onDestroy report.
 */
class PayCancelListener implements ConfirmCallback {
    final ChargeActivity activity;

    PayCancelListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // billNo is "" when no order was made yet; quitAll then leaves without a second report.
        PayApiImpl.callBack(2, activity.chargeInfo.productId, activity.chargeInfo.orderInfo != null ? activity.chargeInfo.orderInfo.billNo : "", "", "取消支付", activity.chargeInfo.extraData);
        activity.quitAll();
    }
}
