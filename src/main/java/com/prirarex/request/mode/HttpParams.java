/*
 * Collects request parameters in insertion order. put ignores a null key, stores a null value as
 * an empty string and returns this for chaining, and getParams exposes the live map.
 */
package com.prirarex.request.mode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入的顺序保存
 */
public class HttpParams {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public HttpParams() {
    }

    public HttpParams put(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }
}
