/*
 * Update plug-in contract adding a direct checkUpgrade entry beside name-based invocation.
 */
package com.zensavia.sdk.plugin.impl;

import com.zensavia.sdk.core.model.CustomData;

/**
 * 更新插件 (type 5)
 */
public interface IUpdatePlugin extends IPlugin {
    void checkUpgrade(CustomData customData);
}
