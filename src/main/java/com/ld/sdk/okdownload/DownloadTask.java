/*
 * Downloads one address with a single GET on a new thread, writes the body into a file in the
 * builder's folder, and reports progress and the outcome to a listener. The builder's options
 * drive each step: skipping a file whose length already matches, taking the name from
 * Content-Disposition, reserving the length, spacing progress calls, and posting calls through the
 * main looper.
 */
package com.ld.sdk.okdownload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ld.sdk.common.CommonInitializer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download (built by {@link DownloadTaskBuilder}): {@link #enqueue(DownloadListener)} fetches the
 * address on its own thread into the folder and tells the listener. CommonInitializer.init must have run.
 */
public class DownloadTask {
    /**
     * The builder object itself is kept, so options changed on the builder after build() are seen
     * by this task.
     */
    private final DownloadTaskBuilder options;
    private Object tag;

    DownloadTask(DownloadTaskBuilder options) {
        this.options = options;
    }

    /** Tag of the task, e.g. its address. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Starts the download. */
    public void enqueue(final DownloadListener listener) {
        // The blocking OkHttp call runs on its own thread; each enqueue starts a new thread, so
        // enqueuing twice downloads twice.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download(listener);
            }
        }, "ld-download");
        thread.setPriority(options.priority);
        thread.start();
    }

    private void download(DownloadListener listener) {
        Request request = new Request.Builder().url(options.url).build();
        // getClient throws IllegalStateException when CommonInitializer.init has not run; that
        // exception is caught below and reported as a failure.
        try (Response response = CommonInitializer.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // Any non-2xx status or missing body becomes a failure with text such as "HTTP 404".
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            options.dir.mkdirs();
            File file = new File(options.dir, fileName(response));
            long total = body.contentLength();
            // With the option on and a known length, a file whose size equals Content-Length is
            // not rewritten; only a progress call of total/total is sent, and the body is closed
            // unread.
            if (options.passIfAlreadyCompleted && total > 0 && file.length() == total) {
                post(listener, total, total, null);
                return;
            }
            long current = 0;
            long lastCall = 0;
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                // Cuts any old file to the full length when reserving, otherwise to zero, so
                // earlier content never lingers past what this download writes.
                out.setLength(options.preAllocateLength && total > 0 ? total : 0);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    // Progress is spaced by time: with the default 3000 ms, after a call at 1000
                    // ms the next comes at the first read at or after 4000 ms.
                    if (now - lastCall >= options.minCallbackIntervalMillis) {
                        lastCall = now;
                        post(listener, current, total, null);
                    }
                }
                // Trims a reserved file to the bytes actually received, for example when the body
                // ends before Content-Length.
                out.setLength(current);
            }
            // A final progress call with the full count, then the completion carrying the file.
            post(listener, current, total, null);
            post(listener, current, total, file);
        } catch (Exception e) {
            fail(listener, e);
        }
    }

    /**
     * When enabled, the name is the text after "filename=" with quotes removed, cut to its last
     * path part, so filename="a/b.apk" gives "b.apk". Otherwise it is the last segment of the
     * final request's path, still percent-encoded, or "download.apk" when that segment is empty.
     */
    private String fileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (options.filenameFromResponse && disposition != null && disposition.contains("filename=")) {
            String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
            if (!name.isEmpty()) {
                return new File(name).getName();
            }
        }
        String path = response.request().url().encodedPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download.apk" : name;
    }

    /** A progress call, or the completion when done is given. */
    private void post(final DownloadListener listener, final long current, final long total, final File done) {
        run(new Runnable() {
            @Override
            public void run() {
                if (done != null) {
                    listener.completed(DownloadTask.this, done);
                } else {
                    listener.progress(DownloadTask.this, current, total);
                }
            }
        });
    }

    private void fail(final DownloadListener listener, final Exception e) {
        run(new Runnable() {
            @Override
            public void run() {
                listener.failed(DownloadTask.this, e);
            }
        });
    }

    /**
     * With callbackOnUiThread the listener runs later on the main thread; otherwise it runs at
     * once on the download thread.
     */
    private void run(Runnable r) {
        if (options.callbackOnUiThread) {
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
