/*
 * Adapts okdownload's events for the update download to the SDK's UpdateDownloadListener: the
 * progress counts, the finished file and a failure message.
 */
package com.ld.sdk;

import com.ld.sdk.okdownload.DownloadListener;
import com.ld.sdk.okdownload.DownloadTask;

import java.io.File;

/**
 * Passes the progress of the update download on to the listener UpdateDownloader holds at that
 * moment.
 */
class DownloadProgressListener implements DownloadListener {
    private final UpdateDownloader owner;

    DownloadProgressListener(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void progress(DownloadTask task, long current, long total) {
        // When UpdateDownloader has no listener set, the event is dropped.
        if (owner.listener != null) {
            owner.listener.onProgress(current, total);
        }
    }

    @Override
    public void completed(DownloadTask task, File file) {
        if (owner.listener != null) {
            owner.listener.onSuccess(file);
        }
    }

    @Override
    public void failed(DownloadTask task, Exception e) {
        if (owner.listener != null) {
            // Falls back to toString when the exception has no message, so onFail gets a non-null
            // text.
            owner.listener.onFail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
