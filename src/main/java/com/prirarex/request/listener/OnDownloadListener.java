/*
 * Reports one download's lifecycle: onStart with the call, progress and completion or error with
 * the shared DownloadInfo, then onEnd, which gets null when no call was made.
 */
package com.prirarex.request.listener;

import com.prirarex.request.mode.DownloadInfo;

import okhttp3.Call;

/**
 * 下载回调，全部在主线程回调
 */
public interface OnDownloadListener {

    void onStart(Call call);

    /**
     * 下载进度变化
     */
    void onProgress(DownloadInfo downloadInfo);

    /**
     * 下载完成（文件已写完并通过校验）
     */
    void onComplete(DownloadInfo downloadInfo);

    void onError(DownloadInfo downloadInfo, Exception e);

    void onEnd(Call call);
}
