package com.drametor.gamesdk.common.net.exception;

import java.io.IOException;

/**
 * 服务端返回 code != 0 时抛出, 带服务端的 code 和 message
 */
public class ApiException extends IOException {

    /**
     * Extends IOException so it can be thrown from Retrofit's Converter.convert, which declares
     * that type.
     */
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
