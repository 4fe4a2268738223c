/*
 * Static event-tracking calls routed to plugin id 9 through PluginSdk, each skipped when the
 * plugin is not loaded or lacks the named method. Events with numeric ids go under eventId and
 * eventData. The custom-event methods use different keys from each other: onCustomEvent sends
 * event and params, while onStartCustomEvent sends eventType and eventData.
 */
package com.zensavia.sdk.plugin.support;

import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.PluginSdk;

public class DkTrack {
    private DkTrack() {
    }

    /**
     * 做一次性事件打点
     *
     * @param eventId   事件id
     * @param eventData 事件参数
     */
    public static void onEvent(int eventId, CustomData eventData) {
        if (PluginSdk.isSupportMethod(9, "onEvent")) {
            CustomData params = new CustomData();
            // The int id is boxed into the params; for example, onEvent(3, data) sends eventId 3
            // with data under eventData.
            params.put("eventId", eventId);
            params.put("eventData", eventData);

            PluginSdk.invokeMethod(9, "onEvent", params);
        }
    }

    /**
     * 做一次性自定义事件打点
     *
     * @param eventId   事件id
     * @param eventData 事件参数
     */
    public static void onCustomEvent(String eventId, CustomData eventData) {
        if (PluginSdk.isSupportMethod(9, "onCustomEvent")) {
            CustomData params = new CustomData();
            // The keys differ from onEvent: the string id goes under event and the data goes under
            // params.
            params.put("event", eventId);
            params.put("params", eventData);

            PluginSdk.invokeMethod(9, "onCustomEvent", params);
        }
    }

    /**
     * 创建一个打点实例
     *
     * @param eventId   事件id
     * @param eventData 事件参数
     */
    public static void onStartEvent(int eventId, CustomData eventData) {
        if (PluginSdk.isSupportMethod(9, "onStartEvent")) {
            CustomData params = new CustomData();
            params.put("eventId", eventId);
            params.put("eventData", eventData);

            PluginSdk.invokeMethod(9, "onStartEvent", params);
        }
    }

    /**
     * 创建一个自定义打点实例
     *
     * @param eventType 事件类型
     * @param eventData 事件参数
     */
    public static void onStartCustomEvent(String eventType, CustomData eventData) {
        if (PluginSdk.isSupportMethod(9, "onStartCustomEvent")) {
            CustomData params = new CustomData();
            params.put("eventType", eventType);
            params.put("eventData", eventData);

            PluginSdk.invokeMethod(9, "onStartCustomEvent", params);
        }
    }
}
