package com.ld.sdk.okdownload.a.i;

import com.ld.sdk.okdownload.c;

import java.io.File;

/**
 * Listener of a download task ({@link c}).
 */
public interface b {
    void progress(c task, long current, long total);

    void completed(c task, File file);

    void failed(c task, Exception e);
}
