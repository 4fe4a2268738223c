/*
 * Callback a login flow uses to report success, an account switch, a coded failure, or quitting.
 */
package com.drametor.gamesdk.common.interfaces;

/**
 * 账号结果回调
 */
public interface AccountListener<T> {

    void onSuccess(T data);

    void onSwitchAccount();

    void onFailure(int code, String msg);

    void quit();
}
