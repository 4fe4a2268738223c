/*
 * POST request that sends params as a form body built by getFormBody; instances come from with,
 * since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * POST请求，参数为表单
 */
public class PostRequest extends BaseRequest<PostRequest> {

    private PostRequest(Object context) {
        super(context);
    }

    public static PostRequest with(Object context) {
        return new PostRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(url).post(getFormBody());
    }
}
