package com.zensavia.sdk.core.callback;

/**
 * Receives the raw OAID result, also when no OAID could be read.
 */
public interface OaidInfoCallback {
    /**
     * Check errorCode and isSupport before using oaid, since failures also arrive here.
     */
    void onOaidResult(int errorCode, boolean isSupport, String oaid);
}
