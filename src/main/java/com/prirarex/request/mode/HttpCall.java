/*
 * Volatile holder for a request's current call, so a retry can swap in a new call that other
 * threads see.
 */
package com.prirarex.request.mode;

import okhttp3.Call;

/**
 * 当前请求的 Call，重试时会换成新的 Call
 */
public class HttpCall {
    private volatile Call call;

    public HttpCall() {
    }

    public HttpCall(Call call) {
        this.call = call;
    }

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }
}
