package com.ld.sdk.account.api;

/**
 * Result of the role report: code 0 = reported.
 */
public interface EntryCallback {
    /**
     * Any code other than 0 means the role was not reported.
     */
    void callback(int code, String desc);
}
