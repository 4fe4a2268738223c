/*
 * Base callback whose methods all do nothing by default. The three-argument failure drops the
 * request id and forwards to the two-argument one, so overriding only that one catches both.
 */
package com.drametor.gamesdk.common.interfaces;

/**
 * 通用结果回调, 只需重写关心的方法
 */
public abstract class CallBackListener<T> {

    public void onSuccess(T data) {
    }

    public void onFailure(int code, String msg) {
    }

    /**
     * 网络请求的失败: requestId 为请求码, 默认转给两参数的 onFailure
     */
    public void onFailure(int requestId, int code, String msg) {
        onFailure(code, msg);
    }
}
