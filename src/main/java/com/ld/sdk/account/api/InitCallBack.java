package com.ld.sdk.account.api;

/**
 * Result of the SDK init: code 0 = ready.
 */
public interface InitCallBack {
    /**
     * Any code other than 0 means the SDK is not ready.
     */
    void callback(int code, String desc);
}
