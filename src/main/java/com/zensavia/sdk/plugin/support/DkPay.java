/*
 * Sends a payment to plugin 2, or to DkDefault when plugin 2 lacks pay, and then records a
 * pay-start event with the same wrapped params.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.helper.EventTrackHelper;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkPay {
    private DkPay() {
    }

    /**
     * 订单支付
     *
     * @param payParams 支付参数
     */
    public static void pay(PayParams payParams) {
        CustomData params = new CustomData();
        params.put("payParams", payParams);

        if (PluginSdk.isSupportMethod(2, "pay")) {
            PluginSdk.invokeMethod(2, "pay", params);
        } else {
            DkDefault.pay(payParams);
        }

        // Runs after either branch, even when no plugin handled the payment, so every call records
        // the event.
        EventTrackHelper.payStartEvent(params);
    }
}
