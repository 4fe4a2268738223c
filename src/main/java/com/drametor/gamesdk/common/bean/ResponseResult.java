package com.drametor.gamesdk.common.bean;

/**
 * 服务端统一返回: {"code":0,"message":"","data":{...}}
 */
public class ResponseResult<T> {

    private int code;
    private String message;
    private T data;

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
