/*
 * Configures and starts a file download: the builder methods set the url, tag, retries, target
 * file, expected MD5 and a resume point. start needs the global client from init, works out the
 * offset to resume from, and adds a Range header when that offset is positive. A missing file or a
 * bad url is reported through the listener on the main thread, and no call is made. Otherwise a
 * DownloadCallBack receives the call holder, retry settings, DownloadInfo, start offset and MD5.
 */
package com.prirarex.request.request;

import com.prirarex.request.callback.DownloadCallBack;
import com.prirarex.request.listener.OnDownloadListener;
import com.prirarex.request.mode.DownloadInfo;
import com.prirarex.request.mode.HttpCall;
import com.prirarex.request.utils.HandlerUtils;
import com.prirarex.request.utils.HttpConfigUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 下载请求：把地址的内容写入文件，可从已下载的长度断点续传，完成后校验 MD5
 */
public class DownloadRequest {
    private static final long RETRY_DELAY_MILLIS = 1000;

    private final Object context;
    private Object tag;
    private String url;
    private int retryCount = 0;
    private File file;
    private String md5;
    private long startPoint = 0;
    private boolean isBreakpoint = false;

    private DownloadRequest(Object context) {
        this.context = context;
    }

    public static DownloadRequest with(Object context) {
        return new DownloadRequest(context);
    }

    public DownloadRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest retry(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * 保存到的文件
     */
    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    /**
     * 下载完成后要校验的 MD5，空则不校验
     */
    public DownloadRequest md5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 断点续传
     *
     * @param startPoint 已下载的长度
     * @param enabled    是否续传；否则从头下载并覆盖文件
     */
    public DownloadRequest breakpoint(long startPoint, boolean enabled) {
        // The offset is only requested here; start later clamps it to the file's current length.
        this.startPoint = startPoint;
        this.isBreakpoint = enabled;
        return this;
    }

    public void start(final OnDownloadListener listener) {
        OkHttpClient client = HttpConfigUtils.getOkHttpClient();
        if (client == null) {
            throw new IllegalStateException("OkHttpRequest.init(HttpConfig) has not been called");
        }
        final DownloadInfo downloadInfo = new DownloadInfo(url, file);
        // Resumes only when enabled and the file exists, and never past its current length:
        // startPoint 5000 with a 3000-byte file resumes at 3000, and any other case starts at 0.
        long start = isBreakpoint && file != null && file.exists() ? Math.min(startPoint, file.length()) : 0;
        Request request;
        try {
            // Thrown inside the try so that a missing file takes the same error path as a bad url.
            if (file == null) {
                throw new IllegalArgumentException("download file == null");
            }
            Request.Builder builder = new Request.Builder().url(url).tag(tag);
            if (start > 0) {
                // An open-ended range asks for everything from the offset onward, for example
                // bytes=3000-.
                builder.header("Range", "bytes=" + start + "-");
            }
            request = builder.build();
        } catch (final Exception e) {
            // onEnd receives null because no Call was created.
            HandlerUtils.runOnUiThread(listener != null, new Runnable() {
                @Override
                public void run() {
                    listener.onError(downloadInfo, e);
                    listener.onEnd(null);
                }
            });
            return;
        }
        HttpCall httpCall = new HttpCall();
        Call call = client.newCall(request);
        httpCall.setCall(call);
        call.enqueue(new DownloadCallBack(httpCall, retryCount, RETRY_DELAY_MILLIS, downloadInfo, start, md5, listener));
    }
}
