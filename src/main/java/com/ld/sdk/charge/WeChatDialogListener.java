package com.ld.sdk.charge;

import com.ld.sdk.charge.ui.ConfirmCallback;
import com.ld.sdk.charge.util.DialogUtil;

/**
 * "Payment done" in the dialog shown on return from WeChat: wait for the running order poll; after 20 more
 * unpaid polls QueryPollHandler asks again.
 */
class WeChatDialogListener implements ConfirmCallback {
    final ChargeActivity activity;

    WeChatDialogListener(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Resetting the count lets 20 more unpaid polls run before the question is asked again.
        activity.queryCount = 0;
        activity.isWeChatReturn = true;
        // The dialog is kept on the activity so QuerySuccessRunnable can dismiss it once the order
        // is paid.
        activity.queryDialog = DialogUtil.createLoading(activity, "正在查询支付结果...", false);
    }
}
