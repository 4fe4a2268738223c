/*
 * Null-safe accessors over the HttpConfig held by OkHttpRequest. Each call reads the config afresh
 * and returns null, rather than throwing, before init has set it. The request classes treat a null
 * client as a missing init.
 */
package com.prirarex.request.utils;

import android.content.Context;

import com.prirarex.request.OkHttpRequest;
import com.prirarex.request.config.HttpConfig;
import com.prirarex.request.listener.RequestHandlerListener;

import okhttp3.OkHttpClient;

/**
 * 读取 OkHttpRequest.init 设置的全局配置；未初始化时返回 null
 */
public class HttpConfigUtils {

    private HttpConfigUtils() {
    }

    public static Context getContext() {
        HttpConfig config = OkHttpRequest.getHttpConfig();
        return config == null ? null : config.getContext();
    }

    public static OkHttpClient getOkHttpClient() {
        HttpConfig config = OkHttpRequest.getHttpConfig();
        return config == null ? null : config.getOkHttpClient();
    }

    public static RequestHandlerListener getRequestHandler() {
        HttpConfig config = OkHttpRequest.getHttpConfig();
        return config == null ? null : config.getRequestHandler();
    }
}
