/*
 * Holds one download's state. The target file and url are fixed at construction. The total length,
 * the downloaded length and the finish flag are set by whoever writes the bytes, and the
 * percentage is derived from them on demand.
 */
package com.prirarex.request.mode;

import java.io.File;

/**
 * 下载状态
 */
public class DownloadInfo {
    private File file;
    private String url;
    private long totalLength;
    private long downloadLength;
    private boolean finish;

    public DownloadInfo(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    /**
     * 下载进度，0-100；总长度未知时为 0
     */
    public int getDownloadProgress() {
        // The finish flag wins over the byte counts, so a completed download reports 100 even if
        // its total length was never known.
        if (finish) {
            return 100;
        }
        // A zero or negative total means the length is unknown, and returning 0 here avoids a
        // division by zero.
        if (totalLength <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives
        // 250*100/1000 = 25.
        return (int) (downloadLength * 100 / totalLength);
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
