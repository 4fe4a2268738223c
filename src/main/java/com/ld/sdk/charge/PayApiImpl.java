package com.ld.sdk.charge;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.charge.util.LogUtils;

/**
 * Hands the charge screen's result to the PayCallback of LdSdkManger.showChargeView.
 */
class PayApiImpl {

    /**
     * The channel layer knows 0 paid, 1 failed, 2 cancelled; the screen's other codes (-4, order refused)
     * are failures.
     */
    static void callBack(int code, String productId, String orderId, String s3, String desc, String extraData) {
        LogUtils.info("pay result " + code + " product " + productId + " order " + orderId + " " + desc);
        // Example: -4 is passed on as 1, while 0 and 2 pass through. productId is only logged; s3
        // and extraData are not passed on.
        LdSdkManger.getInstance().onPayResult(code == 0 || code == 2 ? code : 1, orderId, desc);
    }
}
