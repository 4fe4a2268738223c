package com.ld.sdk.charge;

import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.util.LogUtils;
import com.ld.sdk.charge.util.ToastUtil;

/**
 * Callback of the test pay mode (charge screen opened without order data): shows the result.
 */
class TestPayCallback implements PayCallback {
    final ChargeActivity activity;

    TestPayCallback(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(int code, String uid, String orderNo, String timestamp, String desc) {
        LogUtils.info("test pay result " + code + " " + orderNo + " " + desc);
        ToastUtil.show(activity, "测试支付结果: " + code + " " + desc);
    }
}
