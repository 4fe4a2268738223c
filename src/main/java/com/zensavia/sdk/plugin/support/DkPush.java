/*
 * Static wrappers for scheduling local notifications, starting and stopping push, and changing
 * tags and aliases, all sent to plugin id 4 through PluginSdk. Each method checks that plugin 4 is
 * loaded and supports the exact method name before invoking it, and does nothing otherwise. String
 * arguments are wrapped in a CustomData under one key: msg for notifications, tag for tags and
 * alias for aliases.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkPush {
    private DkPush() {
    }

    /**
     * 注册本地通知事件
     *
     * @param notificationInfo 通知信息
     */
    public static void scheduleNotification(String notificationInfo) {
        if (PluginSdk.isSupportMethod(4, "scheduleNotification")) {
            CustomData params = new CustomData();
            // The notification text goes under the key msg, not under a key named after the
            // parameter.
            params.put("msg", notificationInfo);

            PluginSdk.invokeMethod(4, "scheduleNotification", params);
        }
    }

    /**
     * 开启本地通知
     */
    public static void startPush() {
        if (PluginSdk.isSupportMethod(4, "startPush")) {
            // Sends no params; the short form of invokeMethod passes null.
            PluginSdk.invokeMethod(4, "startPush");
        }
    }

    /**
     * 暂停本地通知
     */
    public static void stopPush() {
        if (PluginSdk.isSupportMethod(4, "stopPush")) {
            PluginSdk.invokeMethod(4, "stopPush");
        }
    }

    /**
     * 添加推送Tag
     *
     * @param tag 推送标签
     */
    public static void addTag(String tag) {
        if (PluginSdk.isSupportMethod(4, "addTag")) {
            CustomData params = new CustomData();
            // addTag and removeTag use the same tag key and differ only in the method name, so the
            // method name is what tells the plugin which action to take.
            params.put("tag", tag);

            PluginSdk.invokeMethod(4, "addTag", params);
        }
    }

    /**
     * 移除推送Tag
     *
     * @param tag 推送标签
     */
    public static void removeTag(String tag) {
        if (PluginSdk.isSupportMethod(4, "removeTag")) {
            CustomData params = new CustomData();
            params.put("tag", tag);

            PluginSdk.invokeMethod(4, "removeTag", params);
        }
    }

    /**
     * 添加推送别名
     *
     * @param alias 推送别名
     */
    public static void addAlias(String alias) {
        if (PluginSdk.isSupportMethod(4, "addAlias")) {
            CustomData params = new CustomData();
            // Like the tag methods, the alias add and remove calls send identical params and are
            // told apart only by the method name.
            params.put("alias", alias);

            PluginSdk.invokeMethod(4, "addAlias", params);
        }
    }

    /**
     * 移除推送别名
     *
     * @param alias 推送别名
     */
    public static void removeAlias(String alias) {
        if (PluginSdk.isSupportMethod(4, "removeAlias")) {
            CustomData params = new CustomData();
            params.put("alias", alias);

            PluginSdk.invokeMethod(4, "removeAlias", params);
        }
    }
}
