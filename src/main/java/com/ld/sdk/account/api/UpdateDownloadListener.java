package com.ld.sdk.account.api;

import java.io.File;

/**
 * Progress of the update download started by UpdateDownloader.
 */
public interface UpdateDownloadListener {
    void onProgress(long current, long total);

    /**
     * file is the finished update; onFail carries the reason it failed instead.
     */
    void onSuccess(File file);

    void onFail(String message);
}
