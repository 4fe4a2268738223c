/*
 * Static entry points that forward ad load and remove requests to plugin id 6. The ad type and the
 * caller's optional extra data are wrapped into one CustomData. Each call does nothing when
 * PluginSdk reports that the plugin or the method is unavailable.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkAd {
    private DkAd() {
    }

    /**
     * 加载广告
     *
     * @param adType 广告类型
     */
    public static void loadAd(int adType) {
        loadAd(adType, null);
    }

    /**
     * 加载广告
     *
     * @param adType 广告类型
     * @param params 参数集合
     */
    public static void loadAd(int adType, CustomData params) {
        // Runs only if plugin 6 is loaded and supports loadAd; otherwise the request is dropped
        // without notice.
        if (PluginSdk.isSupportMethod(6, "loadAd")) {
            CustomData paramsObj = new CustomData();
            // The plugin receives adType plus the caller's params nested under data, not merged
            // into the same level.
            paramsObj.put("adType", adType);
            paramsObj.put("data", params);

            PluginSdk.invokeMethod(6, "loadAd", paramsObj);
        }
    }

    /**
     * 移除广告
     *
     * @param adType 广告类型
     */
    public static void removeAd(int adType) {
        removeAd(adType, null);
    }

    /**
     * 移除广告
     *
     * @param adType 广告类型
     * @param params 参数集合
     */
    public static void removeAd(int adType, CustomData params) {
        if (PluginSdk.isSupportMethod(6, "removeAd")) {
            CustomData paramsObj = new CustomData();
            paramsObj.put("adType", adType);
            paramsObj.put("data", params);

            PluginSdk.invokeMethod(6, "removeAd", paramsObj);
        }
    }
}
