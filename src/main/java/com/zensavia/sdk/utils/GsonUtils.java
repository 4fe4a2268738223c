/*
 * Lazily creates one Gson instance on first request and returns it afterwards.
 */
package com.zensavia.sdk.utils;

import com.google.gson.Gson;

/**
 * 共用的Gson实例
 */
public class GsonUtils {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
