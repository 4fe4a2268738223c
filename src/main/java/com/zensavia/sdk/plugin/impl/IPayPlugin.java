/*
 * Pay plug-in contract: the name-based IPlugin calls plus a direct pay entry.
 */
package com.zensavia.sdk.plugin.impl;

import com.zensavia.sdk.core.model.CustomData;

/**
 * 支付插件 (type 2)
 */
public interface IPayPlugin extends IPlugin {
    void pay(CustomData customData);
}
