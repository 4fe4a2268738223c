/*
 * Listener for role-info submission: no-argument success, or failure with code and message via
 * BaseListener.
 */
package com.zensavia.sdk.core.listener;

public interface SubmitRoleInfoListener extends BaseListener {
    void onSuccess();
}
