/*
 * Handles the response of a download request that may resume from a start point. It writes the
 * body into the DownloadInfo file, updates the lengths, optionally checks the MD5, and reports
 * start, progress, completion or error through HandlerUtils.runOnUiThread. The base class gets no
 * retry condition, so any call failure is retried while retries remain. Errors raised while
 * handling a response skip the retry path and go straight to onFailure.
 */
package com.prirarex.request.callback;

import android.text.TextUtils;

import com.prirarex.request.listener.OnDownloadListener;
import com.prirarex.request.mode.DownloadInfo;
import com.prirarex.request.mode.HttpCall;
import com.prirarex.request.utils.CommonUtils;
import com.prirarex.request.utils.HandlerUtils;
import com.prirarex.request.utils.HttpPrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载请求的回调处理类：写文件、报进度、校验 MD5，回调都在主线程
 */
public final class DownloadCallBack extends BaseCallBack {
    private final DownloadInfo mDownloadInfo;
    private final long mStartPoint;
    private final String mMd5;
    private final OnDownloadListener mListener;

    public DownloadCallBack(HttpCall call, int retryCount, long retryDelayMillis, DownloadInfo downloadInfo,
                            long startPoint, String md5, OnDownloadListener listener) {
        super(call, retryCount, retryDelayMillis, null);
        mDownloadInfo = downloadInfo;
        mStartPoint = startPoint;
        mMd5 = md5;
        mListener = listener;
        // onStart is posted from the constructor, before any response, with the call current at
        // that moment.
        HandlerUtils.runOnUiThread(mListener != null, new Runnable() {
            @Override
            public void run() {
                mListener.onStart(getCall());
            }
        });
    }

    @Override
    protected void onResponse(Response response) {
        try {
            File file = mDownloadInfo.getFile();
            if (response.code() == 416 && mStartPoint > 0) {
                // The range starts at the end of the file: it is already complete.
                mDownloadInfo.setTotalLength(file.length());
                mDownloadInfo.setDownloadLength(file.length());
            } else if (!response.isSuccessful()) {
                throw new Exception("HTTP " + response.code() + " " + response.message());
            } else {
                // Only a 206 answer to a resumed request appends; a 200 carries the whole file, so
                // the file is rewritten from byte 0 even when a start point was asked for.
                boolean append = response.code() == 206 && mStartPoint > 0;
                writeFile(response.body(), file, append);
            }
            // The MD5 is compared ignoring case, also after the 416 shortcut; a mismatch deletes
            // the file and reports an error.
            if (!TextUtils.isEmpty(mMd5) && !mMd5.equalsIgnoreCase(CommonUtils.getFileMD5(file))) {
                file.delete();
                throw new Exception("文件MD5校验失败");
            }
            mDownloadInfo.setFinish(true);
            HandlerUtils.runOnUiThread(mListener != null, new Runnable() {
                @Override
                public void run() {
                    mListener.onComplete(mDownloadInfo);
                    mListener.onEnd(getCall());
                }
            });
        } catch (Exception e) {
            // Errors here call onFailure directly rather than the retry path, so a bad status or
            // an MD5 mismatch is not retried.
            onFailure(e);
        } finally {
            // The response is closed on every path, including the 416 case where the body is never
            // read.
            response.close();
        }
    }

    private void writeFile(ResponseBody body, File file, boolean append) throws Exception {
        long contentLength = body.contentLength();
        // The total includes the resumed part: start 1000 plus a 500-byte body gives 1500, and an
        // unknown body length (-1) makes the total -1.
        long downloaded = append ? mStartPoint : 0;
        mDownloadInfo.setTotalLength(contentLength < 0 ? -1 : downloaded + contentLength);
        mDownloadInfo.setDownloadLength(downloaded);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int len;
            // A post is made only when getDownloadProgress changes, not on every 8 KB read, so the
            // main thread gets at most one post per step of that value.
            int lastProgress = mDownloadInfo.getDownloadProgress();
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                mDownloadInfo.setDownloadLength(downloaded);
                int progress = mDownloadInfo.getDownloadProgress();
                if (progress != lastProgress) {
                    lastProgress = progress;
                    // The runnable reads mDownloadInfo only when it runs, so it may show lengths
                    // beyond the ones that triggered it.
                    HandlerUtils.runOnUiThread(mListener != null, new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgress(mDownloadInfo);
                        }
                    });
                }
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write throws, and the exception still
            // reaches the catch in onResponse.
            out.close();
            in.close();
        }
    }

    @Override
    protected void onFailure(final Exception e) {
        // Runs both for a failure that is not retried and for errors while handling a response;
        // the listener gets onError and then onEnd.
        HttpPrintUtils.printStackTrace(e);
        HandlerUtils.runOnUiThread(mListener != null, new Runnable() {
            @Override
            public void run() {
                mListener.onError(mDownloadInfo, e);
                mListener.onEnd(getCall());
            }
        });
    }
}
