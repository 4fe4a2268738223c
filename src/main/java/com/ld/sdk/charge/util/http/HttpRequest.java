/*
 * Holds the address and text form fields of one POST; HttpClient.execute reads both package fields
 * to build the form body.
 */
package com.ld.sdk.charge.util.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One form POST to the pay server.
 */
public class HttpRequest {
    final String url;
    final Map<String, String> params = new HashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * Replaces all earlier fields; entries with a null key or value are skipped, and others are
     * stored as String.valueOf text, so 5 becomes "5".
     */
    public void setParams(Map params) {
        this.params.clear();
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (e.getKey() != null && e.getValue() != null) {
                this.params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }
}
