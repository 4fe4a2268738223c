package com.ld.sdk;

import com.ld.sdk.okdownload.c;

import java.io.File;

/**
 * Passes the progress of the update download on to the listener UpdateDownloader holds at that
 * moment.
 */
class DownloadProgressListener implements com.ld.sdk.okdownload.a.i.b {
    private final UpdateDownloader owner;

    DownloadProgressListener(UpdateDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void progress(c task, long current, long total) {
        if (owner.listener != null) {
            owner.listener.onProgress(current, total);
        }
    }

    @Override
    public void completed(c task, File file) {
        if (owner.listener != null) {
            owner.listener.onSuccess(file);
        }
    }

    @Override
    public void failed(c task, Exception e) {
        if (owner.listener != null) {
            owner.listener.onFail(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
