/*
 * Fluent base for query and form requests: subclasses build the method-specific Request.Builder,
 * and this class stores the url, params, tag and retry count and sends the call. async needs the
 * global client set by init and builds the request. If building fails, it reports the error to the
 * listener on the main thread without touching the network. Otherwise it wraps the call in an
 * HttpCall and enqueues a NormalCallBack that carries the retry count and delay.
 */
package com.prirarex.request.request;

import com.prirarex.request.callback.NormalCallBack;
import com.prirarex.request.listener.OnHttpListener;
import com.prirarex.request.mode.HttpCall;
import com.prirarex.request.mode.HttpParams;
import com.prirarex.request.utils.CommonUtils;
import com.prirarex.request.utils.HandlerUtils;
import com.prirarex.request.utils.HttpConfigUtils;
import com.prirarex.request.utils.HttpPrintUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 普通请求的基类：保存地址、参数、标签和重试次数，async 时异步发出
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    /**
     * 失败后重试的间隔
     */
    protected static final long RETRY_DELAY_MILLIS = 500;

    /**
     * Kept as the raw object and passed on to NormalCallBack; it is resolved to a Context through
     * getCheckContext only when a build error is reported.
     */
    protected final Object context;
    protected Object tag;
    protected String url;
    protected HttpParams params;
    protected int retryCount = 0;

    protected BaseRequest(Object context) {
        this.context = context;
    }

    public R tag(Object tag) {
        this.tag = tag;
        // The unchecked cast to R keeps the concrete type through chaining, so
        // GetRequest.with(ctx).url(u) still returns a GetRequest.
        return (R) this;
    }

    public R url(String url) {
        this.url = url;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params = params;
        return (R) this;
    }

    public R retry(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /**
     * 按请求方式组装请求
     */
    protected abstract Request.Builder createRequest() throws Exception;

    /**
     * 异步请求，结果在主线程回调；listener 可为 null
     */
    public void async(final OnHttpListener listener) {
        OkHttpClient client = HttpConfigUtils.getOkHttpClient();
        if (client == null) {
            throw new IllegalStateException("OkHttpRequest.init(HttpConfig) has not been called");
        }
        Request request;
        try {
            // createRequest throws for a null or malformed url, which lands in the catch below;
            // the tag is applied before build on every path.
            request = createRequest().tag(tag).build();
        } catch (final Exception e) {
            // A bad url never reaches OkHttp; the listener still hears about it.
            final Exception exception = HttpConfigUtils.getRequestHandler().requestFail(CommonUtils.getCheckContext(context), e);
            HttpPrintUtils.i("request not sent: " + url);
            // The runnable runs only when listener is non-null, so the listener calls inside it
            // are never made on null; onEnd gets null because no Call exists yet.
            HandlerUtils.runOnUiThread(listener != null, new Runnable() {
                @Override
                public void run() {
                    listener.onError(-1, exception);
                    listener.onEnd(null);
                }
            });
            return;
        }
        // The callback receives the holder together with the first call, so it works through the
        // holder rather than a fixed call.
        HttpCall httpCall = new HttpCall();
        Call call = client.newCall(request);
        httpCall.setCall(call);
        call.enqueue(new NormalCallBack(context, httpCall, retryCount, RETRY_DELAY_MILLIS, null, listener));
    }

    /**
     * 地址加上查询参数（GET、HEAD 用）
     */
    protected HttpUrl getUrlWithParams() {
        HttpUrl httpUrl = HttpUrl.get(url);
        // Null or empty params return the parsed url as it is, keeping any query it already has.
        if (params == null || params.isEmpty()) {
            return httpUrl;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            // addQueryParameter encodes each pair and appends it after any existing query, so
            // a?x=1 plus {y: 2} gives a?x=1&y=2.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 表单请求体（POST、PUT、PATCH、DELETE 用）
     */
    protected RequestBody getFormBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // Null params still produce an empty form body, so POST, PUT and PATCH always have the
        // body OkHttp requires for them.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
