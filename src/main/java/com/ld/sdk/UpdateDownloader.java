package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.CommonInitializer;
import com.ld.sdk.common.util.FileUtil2;

/**
 * Process-wide singleton for the update download. Each call replaces the previous task and
 * listener.
 */
public class UpdateDownloader {
    private static UpdateDownloader instance;

    public static synchronized UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    private com.ld.sdk.okdownload.c downloadTask;

    UpdateDownloadListener listener;
    private com.ld.sdk.okdownload.a.i.b downloadListener = new DownloadProgressListener(this);

    /**
     * The initializer runs before the task is built, and the listener is stored before the task
     * starts, so progress callbacks find it. The URL is attached as the task's tag.
     */
    public void startDownload(Context context, String aData, UpdateDownloadListener aListener) {
        CommonInitializer.init(context);
        listener = aListener;
        downloadTask = new com.ld.sdk.okdownload.d(aData, FileUtil2.getDownloadDir(context))
                .a(true)
                .a(Boolean.TRUE)
                .b(true)
                .a(Boolean.TRUE)
                .b(500)
                .c(false)
                .c(true)
                .a(1)
                .c(10)
                .a();

        downloadTask.a((Object) aData);
        downloadTask.a(downloadListener);
    }
}
