/*
 * Holds one download's fixed url and target file together with its changing state and byte counts;
 * getProgress derives a percentage from the counts.
 */
package com.galdarix.uhome.uplus.downloader;

import java.io.File;

/**
 * 一个下载任务的记录: 地址, 目标文件, 状态与进度.
 */
public class UpDownloadRecord {
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELED = 5;

    private final String url;
    private final File file;
    /**
     * volatile, so a value written on one thread is seen by readers on another; each field is read
     * and written on its own, without a lock.
     */
    private volatile int state = STATE_WAITING;
    /**
     * -1 until a total size is set.
     */
    private volatile long totalBytes = -1;
    private volatile long downloadedBytes;

    public UpDownloadRecord(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * @return 0-100, 总大小未知时为0
     */
    public int getProgress() {
        // Multiplies before dividing in long arithmetic: 512 of 2048 bytes gives 51200 / 2048 =
        // 25.
        return totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
    }
}
