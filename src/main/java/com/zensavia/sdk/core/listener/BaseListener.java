package com.zensavia.sdk.core.listener;

/**
 * Common failure callback shared by the SDK listeners.
 */
public interface BaseListener {
    /**
     * code may be an ErrorCodeConstants value, such as CODE_ERROR_PARAM for rejected parameters.
     */
    void onFailed(int code, String msg);
}
