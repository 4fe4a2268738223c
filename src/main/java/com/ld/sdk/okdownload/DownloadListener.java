package com.ld.sdk.okdownload;

import java.io.File;

/**
 * Listener of a download task ({@link DownloadTask}).
 */
public interface DownloadListener {
    /**
     * total is -1 when the server sends no length.
     */
    void progress(DownloadTask task, long current, long total);

    void completed(DownloadTask task, File file);

    void failed(DownloadTask task, Exception e);
}
