package com.ld.sdk.account.api;

/**
 * Result of the charge screen: 0 paid, 1 failed, 2 cancelled.
 */
public interface PayCallback {
    /**
     * Only 0 is paid; a cancel (2) is told apart from a failure (1).
     */
    void callback(int code, String uid, String orderNo, String timestamp, String desc);
}
