/*
 * Forwards a JfPayParams payment to plugin 8 under the payParams key, but only when that plugin is
 * loaded and offers pay; otherwise the call has no effect and no fallback runs.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.JfPayParams;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkJfPay {
	private DkJfPay() {
	}

	/**
	 * 订单支付
	 *
	 * @param params 支付参数
	 */
	public static void pay(JfPayParams params) {
		if (PluginSdk.isSupportMethod(8, "pay")) {
			CustomData paramsObj = new CustomData();
			paramsObj.put("payParams", params);

			PluginSdk.invokeMethod(8, "pay", paramsObj);
		}
	}
}
