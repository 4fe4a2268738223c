/*
 * Downloads an update file through one lazily created shared instance. startDownload initialises
 * common setup with the context and stores the caller's listener. It then builds a task that saves
 * into the context's download directory and queues it with a progress listener created together
 * with the instance.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.CommonInitializer;
import com.ld.sdk.common.util.FileUtil;
import com.ld.sdk.okdownload.DownloadListener;
import com.ld.sdk.okdownload.DownloadTask;
import com.ld.sdk.okdownload.DownloadTaskBuilder;

public class UpdateDownloader {
    private static UpdateDownloader instance;

    public static synchronized UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    private DownloadTask downloadTask;

    UpdateDownloadListener listener;
    private DownloadListener downloadListener = new DownloadProgressListener(this);

    public void startDownload(Context context, String url, UpdateDownloadListener aListener) {
        CommonInitializer.init(context);
        listener = aListener;
        // Each call builds a new task and replaces the task and listener fields. A file that is
        // already complete passes without downloading again, the filename comes from the response,
        // and progress reaches the UI thread at most every 500 ms over one connection.
        downloadTask = new DownloadTaskBuilder(url, FileUtil.getDownloadDir(context))
                .setPassIfAlreadyCompleted(true)
                .setFilenameFromResponse(Boolean.TRUE)
                .setCallbackOnUiThread(true)
                .setFilenameFromResponse(Boolean.TRUE)
                .setMinCallbackIntervalMillis(500)
                .setPreAllocateLength(false)
                .setPreAllocateLength(true)
                .setConnectionCount(1)
                .setPriority(10)
                .build();

        downloadTask.setTag(url);
        downloadTask.enqueue(downloadListener);
    }
}
