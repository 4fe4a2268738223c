/*
 * GET request whose params go onto the url as an encoded query through getUrlWithParams; instances
 * come from with, since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * GET请求，参数放在地址上
 */
public class GetRequest extends BaseRequest<GetRequest> {

    private GetRequest(Object context) {
        super(context);
    }

    public static GetRequest with(Object context) {
        return new GetRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(getUrlWithParams()).get();
    }
}
