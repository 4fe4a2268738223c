/*
 * Generic server envelope carrying a code, a message and typed data; BaseChannelAccount builds it
 * directly to hand heartbeat results to the channel, with code 0 for success.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 服务端统一返回: {"code":0,"message":"","data":{...}}
 */
public class ResponseResult<T> {

    private int code;
    private String message;
    private T data;

    /**
     * Leaves code 0 with null message and data.
     */
    public ResponseResult() {
    }

    public ResponseResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
