/*
 * Builds a new OkHttpClient on each call. It uses one timeout for connect, read and write, the SSL
 * factory from HttpsUtils, HTTP/1.1 only, retries, the caller's Dns and the User-Agent
 * interceptor.
 */
package com.zensavia.ui.http;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.utils.HttpsUtils;
import com.prirarex.request.interceptor.HttpLoggingInterceptor;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * 创建SDK自用的OkHttpClient
 */
public class CustomOkHttpClient {
    public static OkHttpClient getOkHttpClient(long timeout, Dns dns) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The timeout is in milliseconds; in OkHttp a value of 0 means no timeout.
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.sslSocketFactory(HttpsUtils.getSslSocketFactory().sSLSocketFactory, HttpsUtils.getSslSocketFactory().trustManager);
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        builder.retryOnConnectionFailure(true);
        builder.dns(dns);
        builder.addInterceptor(new CustomHttpInterceptor());
        // Logging is added after the User-Agent interceptor, so it sees requests with the
        // rewritten header. It runs only at BASIC level and only when SDK logging is enabled.
        if (Sdk.getInstance().isLogEnabled()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.addInterceptor(logging);
        }
        return builder.build();
    }
}
