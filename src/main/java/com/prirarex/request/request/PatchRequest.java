/*
 * PATCH request that sends params as a form body built by getFormBody; instances come from with,
 * since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * PATCH请求，参数为表单
 */
public class PatchRequest extends BaseRequest<PatchRequest> {

    private PatchRequest(Object context) {
        super(context);
    }

    public static PatchRequest with(Object context) {
        return new PatchRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(url).patch(getFormBody());
    }
}
