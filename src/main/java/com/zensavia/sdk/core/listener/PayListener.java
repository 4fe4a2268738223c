/*
 * Payment result listener with success, cancel and the inherited code-and-message failure outcome.
 */
package com.zensavia.sdk.core.listener;

public interface PayListener extends BaseListener {
    void onSuccess();

    void onCancel();
}
