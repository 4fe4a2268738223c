/*
 * HEAD request whose params go onto the url as an encoded query through getUrlWithParams;
 * instances come from with, since the constructor is private.
 */
package com.prirarex.request.request;

import okhttp3.Request;

/**
 * HEAD请求，参数放在地址上
 */
public class HeadRequest extends BaseRequest<HeadRequest> {

    private HeadRequest(Object context) {
        super(context);
    }

    public static HeadRequest with(Object context) {
        return new HeadRequest(context);
    }

    @Override
    protected Request.Builder createRequest() {
        return new Request.Builder().url(getUrlWithParams()).head();
    }
}
