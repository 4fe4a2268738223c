/*
 * Holds the single HttpConfig for the whole process and is the static entry point for building
 * requests and for cancelling them. init must run first, with a config whose context, request
 * handler and OkHttpClient are all non-null. Each factory method tags its request with the given
 * context object, so passing that same object to cancelTag later cancels every call started for
 * it.
 */
package com.prirarex.request;

import com.prirarex.request.config.HttpConfig;
import com.prirarex.request.request.DeleteRequest;
import com.prirarex.request.request.DownloadRequest;
import com.prirarex.request.request.GetRequest;
import com.prirarex.request.request.HeadRequest;
import com.prirarex.request.request.PatchRequest;
import com.prirarex.request.request.PostRequest;
import com.prirarex.request.request.PutRequest;
import com.prirarex.request.utils.HttpConfigUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 网络请求的入口类
 */
@SuppressWarnings("unchecked")
public class OkHttpRequest {

    /**
     * Set only once, by init, and stays null until then; isInit reports exactly that.
     */
    private static HttpConfig mHttpConfig;

    private OkHttpRequest() {
    }

    public static HttpConfig getHttpConfig() {
        return mHttpConfig;
    }

    public static void init(HttpConfig httpConfig) {
        // Only the first config is validated and stored. Any later call, even one with a different
        // or invalid config, returns without effect and without error.
        if (mHttpConfig == null) {
            checkTheConfig(httpConfig);
            mHttpConfig = httpConfig;
        }
    }

    public static boolean isInit() {
        return mHttpConfig != null;
    }

    /**
     * 检查配置信息是否存在
     */
    private static void checkTheConfig(HttpConfig httpConfig) {
        if (httpConfig == null) {
            throw new NullPointerException("The httpConfig object == null");
        }
        if (httpConfig.getContext() == null) {
            throw new NullPointerException("The httpConfig.context object == null");
        }
        if (httpConfig.getRequestHandler() == null) {
            throw new NullPointerException("The httpConfig.requestHandler object == null");
        }
        if (httpConfig.getOkHttpClient() == null) {
            throw new NullPointerException("The httpConfig.okHttpClient object == null");
        }
    }

    //GET请求
    public static GetRequest get(Object context) {
        // The context doubles as the request tag, which links each request to the object that
        // started it for later cancellation by tag.
        return GetRequest.with(context).tag(context);
    }

    //HEAD请求
    public static HeadRequest head(Object context) {
        return HeadRequest.with(context).tag(context);
    }

    //POST请求
    public static PostRequest post(Object context) {
        return PostRequest.with(context).tag(context);
    }

    //DELETE请求
    public static DeleteRequest delete(Object context) {
        return DeleteRequest.with(context).tag(context);
    }

    //PATCH请求
    public static PatchRequest patch(Object context) {
        return PatchRequest.with(context).tag(context);
    }

    //PUT请求
    public static PutRequest put(Object context) {
        return PutRequest.with(context).tag(context);
    }

    //DOWNLOAD请求
    public static DownloadRequest download(Object context) {
        return DownloadRequest.with(context).tag(context);
    }

    /**
     * 根据  标签 退出请求，仅当是当前的请求才有效。
     */
    public static void cancelTag(Object tag) {
        // Uses the client from the shared configuration; the two-argument overload applies the
        // matching rules.
        cancelTag(HttpConfigUtils.getOkHttpClient(), tag);
    }

    /**
     * 根据  标签 退出请求，仅当是当前的请求才有效。
     */
    public static void cancelTag(OkHttpClient okHttpClient, Object tag) {
        // A null client or tag cancels nothing rather than throwing.
        if (okHttpClient == null || tag == null) return;
        // Queued calls are cancelled before running ones. A call matches when tag.equals returns
        // true for its request's tag, so an equal but distinct tag object also matches.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 退出所有请求
     */
    public static void cancelAll() {
        // Cancels every queued and running call on the configured client, whatever its tag.
        cancelAll(HttpConfigUtils.getOkHttpClient());
    }

    /**
     * 退出所有请求
     */
    public static void cancelAll(OkHttpClient okHttpClient) {
        if (okHttpClient == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }
    }
}
