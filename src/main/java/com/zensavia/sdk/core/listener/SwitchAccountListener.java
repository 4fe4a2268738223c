/*
 * Account-switch result listener: plain success, or failure through BaseListener's
 * code-and-message callback.
 */
package com.zensavia.sdk.core.listener;

public interface SwitchAccountListener extends BaseListener {
    void onSuccess();
}
