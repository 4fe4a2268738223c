/*
 * User plug-in contract adding a direct login entry to the name-based calls.
 */
package com.zensavia.sdk.plugin.impl;

import com.zensavia.sdk.core.model.CustomData;

/**
 * 用户插件 (type 1)
 */
public interface IUserPlugin extends IPlugin {
    void login(CustomData customData);
}
