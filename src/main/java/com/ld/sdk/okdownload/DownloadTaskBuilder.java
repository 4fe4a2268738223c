package com.ld.sdk.okdownload;

import java.io.File;

/**
 * Builder of a download task: the address and the folder, then the options, then {@link #build()}.
 */
public class DownloadTaskBuilder {
    final String url;
    final File dir;
    boolean passIfAlreadyCompleted;
    boolean filenameFromResponse;
    /**
     * Defaults: listener on the UI thread, progress at most every 3 s, one connection, normal
     * priority.
     */
    boolean callbackOnUiThread = true;
    int minCallbackIntervalMillis = 3000;
    boolean preAllocateLength;
    int connectionCount = 1;
    int priority = Thread.NORM_PRIORITY;

    /**
     * Nothing is checked here. A bad address or a null folder shows up as failed once the task
     * runs.
     */
    public DownloadTaskBuilder(String url, File dir) {
        this.url = url;
        this.dir = dir;
    }

    /** A file already downloaded completely (same length) is reported at once, not fetched again. */
    public DownloadTaskBuilder setPassIfAlreadyCompleted(boolean passIfAlreadyCompleted) {
        this.passIfAlreadyCompleted = passIfAlreadyCompleted;
        return this;
    }

    /** Take the file name from the response (Content-Disposition) rather than from the address. */
    public DownloadTaskBuilder setFilenameFromResponse(Boolean filenameFromResponse) {
        // null counts as false.
        this.filenameFromResponse = filenameFromResponse != null && filenameFromResponse;
        return this;
    }

    /** Call the listener on the UI thread. */
    public DownloadTaskBuilder setCallbackOnUiThread(boolean callbackOnUiThread) {
        this.callbackOnUiThread = callbackOnUiThread;
        return this;
    }

    /** Least time between two progress calls. */
    public DownloadTaskBuilder setMinCallbackIntervalMillis(int minCallbackIntervalMillis) {
        // 0 or less gives a progress call for every buffer read (8 KB at most).
        this.minCallbackIntervalMillis = minCallbackIntervalMillis;
        return this;
    }

    /** Reserve the whole length of the file before writing. */
    public DownloadTaskBuilder setPreAllocateLength(boolean preAllocateLength) {
        this.preAllocateLength = preAllocateLength;
        return this;
    }

    /** Connections per download (one is all this downloader opens). */
    public DownloadTaskBuilder setConnectionCount(int connectionCount) {
        this.connectionCount = connectionCount;
        return this;
    }

    /** Priority of the download thread (1-10). */
    public DownloadTaskBuilder setPriority(int priority) {
        // 0 becomes 1 and 20 becomes 10, so Thread.setPriority never rejects the value.
        this.priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
        return this;
    }

    public DownloadTask build() {
        return new DownloadTask(this);
    }
}
