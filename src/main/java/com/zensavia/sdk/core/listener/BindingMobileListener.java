/*
 * Result listener for binding a mobile number; failures arrive through BaseListener.onFailed.
 */
package com.zensavia.sdk.core.listener;

public interface BindingMobileListener extends BaseListener {
    void onSuccess();
}
