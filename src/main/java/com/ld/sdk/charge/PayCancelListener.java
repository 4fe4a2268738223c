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
        ChargeActivity a = activity;
        PayApiImpl.callBack(2, a.chargeInfo.productId, a.chargeInfo.orderInfo != null ? a.chargeInfo.orderInfo.billNo : "", "", "取消支付", a.chargeInfo.extraData);
        a.quitAll();
    }
}
