/*
 * Single-method callback that hands a device identifier string to its caller.
 */
package com.zensavia.sdk.core.callback;

public interface DeviceIdCallback {
    void onDeviceId(String deviceId);
}
