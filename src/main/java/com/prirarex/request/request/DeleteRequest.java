/*
 * DELETE request that sends params as a form body built by getFormBody; instances come from with,
 * since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * DELETE请求，参数为表单
 */
public class DeleteRequest extends BaseRequest<DeleteRequest> {

    private DeleteRequest(Object context) {
        super(context);
    }

    public static DeleteRequest with(Object context) {
        return new DeleteRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(url).delete(getFormBody());
    }
}
