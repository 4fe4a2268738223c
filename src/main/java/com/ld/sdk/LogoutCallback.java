package com.ld.sdk;

/**
 * Told by the logout dialog of the user centre which way the player left the account.
 */
public interface LogoutCallback {
    /**
     * code is the way the player left, as the dialog chose it.
     */
    void callLogout(int code);
}
