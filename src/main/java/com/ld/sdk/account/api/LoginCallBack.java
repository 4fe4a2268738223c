package com.ld.sdk.account.api;

/**
 * Result of sign-in: 0 signed in, 1 failed, 2 switch account, 3 logged out. On 0, sign is the
 * account server's signature of uid and timestamp for the game server to check.
 */
public interface LoginCallBack {
    /**
     * Hand uid, timestamp and sign to the game server for checking.
     */
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
