/*
 * Holds three settings fixed in the constructor and only read afterwards.
 */
package com.prirarex.request.config;

import android.content.Context;

import com.prirarex.request.listener.RequestHandlerListener;

import okhttp3.OkHttpClient;

/**
 * 网络请求的全局配置，交给 OkHttpRequest.init
 */
public class HttpConfig {
    private Context context;
    private RequestHandlerListener requestHandler;
    private OkHttpClient okHttpClient;

    /**
     * A null context stays null. When getApplicationContext returns null, the passed context
     * itself is kept. The handler and client are stored as given, null included.
     */
    public HttpConfig(Context context, RequestHandlerListener requestHandler, OkHttpClient okHttpClient) {
        // Keep the application context so a config never holds an Activity.
        this.context = context == null ? null : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.requestHandler = requestHandler;
        this.okHttpClient = okHttpClient;
    }

    public Context getContext() {
        return context;
    }

    public RequestHandlerListener getRequestHandler() {
        return requestHandler;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
