package com.drametor.gamesdk.common.net.request;

/**
 * 网络请求结果
 */
public interface RequestListener<T> {

    /**
     * t is the parsed result; every failure goes to onFailure instead.
     */
    void onSuccess(T t);

    /**
     * @param code    请求码
     * @param subCode 错误码 (服务端code, 或 -1/-2/-3 本地错误)
     */
    void onFailure(int code, int subCode, String message);
}
