/*
 * PUT request that sends params as a form body built by getFormBody; instances come from with,
 * since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * PUT请求，参数为表单
 */
public class PutRequest extends BaseRequest<PutRequest> {

    private PutRequest(Object context) {
        super(context);
    }

    public static PutRequest with(Object context) {
        return new PutRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(url).put(getFormBody());
    }
}
