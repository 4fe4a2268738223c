package com.ld.sdk.account.api;

/**
 * The player's answer to the privacy consent: true = agreed.
 */
public interface UserEmpowerCallback {
    /**
     * allow is false when the player did not agree.
     */
    void callback(boolean allow);
}
