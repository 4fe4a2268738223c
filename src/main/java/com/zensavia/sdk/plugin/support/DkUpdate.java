/*
 * Asks plugin 5 to check for an upgrade with the params under upgradeInfoParams. When plugin 5 is
 * not loaded or lacks checkUpgrade, it falls back to DkDefault, which tries plugin 0.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.UpgradeInfoParams;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkUpdate {
	private DkUpdate() {
	}

	/**
	 * 检查更新
	 *
	 * @param params 参数集合
	 */
	public static void checkUpgrade(UpgradeInfoParams params) {
		if (PluginSdk.isSupportMethod(5, "checkUpgrade")) {
			CustomData paramsObj = new CustomData();
			paramsObj.put("upgradeInfoParams", params);

			PluginSdk.invokeMethod(5, "checkUpgrade", paramsObj);
		} else {
			DkDefault.checkUpgrade(params);
		}
	}
}
