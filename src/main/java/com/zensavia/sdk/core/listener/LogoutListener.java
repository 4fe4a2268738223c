/*
 * Logout result listener: no-argument success, or failure with code and message from BaseListener.
 */
package com.zensavia.sdk.core.listener;

public interface LogoutListener extends BaseListener {
    void onSuccess();
}
