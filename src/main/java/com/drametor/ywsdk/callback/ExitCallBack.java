/*
 * One no-argument callback, exit(), for the exit flow.
 */
package com.drametor.ywsdk.callback;

/**
 * 退出回调
 */
public interface ExitCallBack {

    void exit();
}
