package com.zensavia.sdk.plugin;

import com.zensavia.sdk.ZensaVia;
import com.zensavia.sdk.core.model.CustomData;

/**
 * Static facade over ZensaVia; the plugin type ids used by callers are 0 default, 2 pay, 3 share, 4
 * push, 5 update, 6 ad, 7 game, 8 JfPay, 9 track.
 */
public class PluginSdk {

    /**
     * 是否支持指定插件方法
     *
     * @param pluginId   插件id
     * @param methodName 方法名称
     * @return 是否支持指定插件方法
     */
    public static boolean isSupportMethod(int pluginId, String methodName) {
        boolean isLoadedPlugin = ZensaVia.getInstance().isLoadedPlugin(pluginId);
        boolean isSupportPluginMethod = ZensaVia.getInstance().isSupportPluginMethod(pluginId, methodName);
        return isLoadedPlugin && isSupportPluginMethod;
    }

    /**
     * 调用指定插件方法
     *
     * @param pluginId   插件id
     * @param methodName 方法名称
     * @return 调用指定插件方法的返回值
     */
    public static Object invokeMethod(int pluginId, String methodName) {
        return invokeMethod(pluginId, methodName, null);
    }

    /**
     * 调用指定插件方法
     *
     * @param pluginId   插件id
     * @param methodName 方法名称
     * @param params     参数集合
     * @return 调用指定插件方法的返回值
     */
    public static Object invokeMethod(int pluginId, String methodName, CustomData params) {
        return ZensaVia.getInstance().invokePluginMethod(pluginId, methodName, params);
    }
}
