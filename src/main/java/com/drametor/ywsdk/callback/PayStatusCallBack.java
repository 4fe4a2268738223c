/*
 * Three payment outcomes: it succeeded, it failed, or it was closed.
 */
package com.drametor.ywsdk.callback;

/**
 * 支付结果回调
 */
public interface PayStatusCallBack {

    void paySuccessful();

    void payFailed();

    void closePay();
}
