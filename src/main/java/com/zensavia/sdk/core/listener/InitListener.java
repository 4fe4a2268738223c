/*
 * Result listener for SDK initialisation: no-argument success plus BaseListener's failure
 * callback.
 */
package com.zensavia.sdk.core.listener;

public interface InitListener extends BaseListener {
    void onSuccess();
}
