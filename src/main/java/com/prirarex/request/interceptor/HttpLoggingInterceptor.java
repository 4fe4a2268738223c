/*
 * Logs each request and its response through HttpPrintUtils at the chosen level and passes the
 * response on unchanged. The request line is written before the call proceeds, and the response
 * line after it, with the time taken. A failed call is logged and its IOException rethrown. The
 * higher levels add headers and text bodies; the response body is read from a copy of at most 64
 * KB, so the caller can still read it in full.
 */
package com.prirarex.request.interceptor;

import com.prirarex.request.utils.HttpPrintUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 请求日志拦截器
 * NONE：不打印；BASIC：请求行和响应行；HEADERS：另加头；BODY：另加文本请求体和响应体
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * Volatile so a level set on another thread is seen by later calls; intercept reads it once,
     * so one exchange is logged at a single level.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logHeaders = level == Level.HEADERS || level == Level.BODY;
        boolean logBody = level == Level.BODY;

        RequestBody requestBody = request.body();
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url());
        if (requestBody != null) {
            // contentLength is -1 when unknown, which shows as "(-1-byte body)".
            sb.append(" (").append(requestBody.contentLength()).append("-byte body)");
        }
        if (logHeaders) {
            appendHeaders(sb, request.headers());
        }
        if (logBody && requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            // Text request bodies are logged whole, with no size cap, decoded with their declared
            // charset or UTF-8.
            requestBody.writeTo(buffer);
            sb.append('\n').append(buffer.readString(charset(requestBody.contentType())));
        }
        HttpPrintUtils.i(sb.toString());

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            HttpPrintUtils.i("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        sb = new StringBuilder();
        sb.append("<-- ").append(response.code());
        // An empty message, as with HTTP/2, is left out so no extra space appears.
        if (!response.message().isEmpty()) {
            sb.append(' ').append(response.message());
        }
        // response.request() is the final request, so after a redirect the logged address can
        // differ from the request line.
        sb.append(' ').append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (logHeaders) {
            appendHeaders(sb, response.headers());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null && isText(responseBody.contentType())) {
            // peekBody copies at most 64 KB without consuming the body, so longer bodies are cut
            // in the log.
            sb.append('\n').append(response.peekBody(MAX_BODY_LOG).string());
        }
        HttpPrintUtils.i(sb.toString());
        return response;
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            sb.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static boolean isText(MediaType contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.type() + "/" + contentType.subtype();
        return "text".equals(contentType.type()) || type.contains("json") || type.contains("xml")
                || type.contains("x-www-form-urlencoded") || type.contains("html");
    }

    private static Charset charset(MediaType contentType) {
        // charset(UTF8) gives the declared charset, or UTF-8 when none is declared.
        Charset charset = contentType == null ? null : contentType.charset(UTF8);
        return charset == null ? UTF8 : charset;
    }
}
