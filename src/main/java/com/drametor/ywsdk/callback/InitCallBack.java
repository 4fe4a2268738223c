/*
 * Reports the init outcome: onInitSuccess, or onFail without details.
 */
package com.drametor.ywsdk.callback;

/**
 * 初始化结果回调
 */
public interface InitCallBack {

    void onInitSuccess();

    void onFail();
}
