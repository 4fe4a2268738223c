package com.zensavia.sdk.plugin.impl;

import com.zensavia.sdk.core.model.CustomData;

/**
 * A plug-in loaded by PluginFactory; its methods are reached by name.
 */
public interface IPlugin {
    boolean isSupportMethod(String methodName);

    Object invokeMethod(String methodName, CustomData customData);
}
