package com.ld.sdk.common;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One-time setup of what the SDK parts share: the HTTP client of the account requests and the
 * downloads. Safe to call many times.
 */
public class CommonInitializer {
    private static OkHttpClient client;

    public static synchronized void init(Context context) {
        // Later calls keep the first client and its timeouts.
        if (client != null) {
            return;
        }
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // DownloadTask calls this. A download started before init reaches its listener's
            // failed with this exception.
            throw new IllegalStateException("CommonInitializer.init not called");
        }
        return client;
    }
}
