/*
 * Asks plugin 7 to exit the game with the directExit flag; if that plugin or method is
 * unavailable, it shows the default exit dialog through DkDefault instead.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkGame {
	private DkGame() {
	}

	/**
	 * 游戏退出
	 */
	public static void exitGame(boolean isDirectExit) {
		if (PluginSdk.isSupportMethod(7, "exitGame")) {
			CustomData paramsObj = new CustomData();
			paramsObj.put("directExit", isDirectExit);

			PluginSdk.invokeMethod(7, "exitGame", paramsObj);
		} else {
			DkDefault.exitGame(isDirectExit);
		}
	}
}
