package com.ld.sdk.account.api;

/**
 * Result of the exit dialog: code 0 = the player chose to quit.
 */
public interface ExitCallBack {
    /**
     * Any code other than 0 means the player did not quit.
     */
    void onFinish(int code, String desc);
}
