package com.prirarex.request.listener;

import okhttp3.Call;

/**
 * 网络请求回调，T 为请求结果的类型（由 RequestHandlerListener 转换）
 */
public interface OnHttpListener<T> {

    /**
     * 请求开始
     */
    void onStart(Call call);

    /**
     * 请求成功
     */
    void onSucceed(T result);

    /**
     * 请求失败，code 为 HTTP 状态码，没有状态码时为 -1
     */
    void onError(int code, Exception e);

    /**
     * 请求结束（成功或失败之后）
     */
    void onEnd(Call call);
}
