/*
 * Callbacks that report a download record's progress, its completion, or its failure with the
 * cause.
 */
package com.galdarix.uhome.uplus.downloader;

/**
 * 下载任务的进度与结果.
 */
public interface UpDownloadListener {

    void onProgress(UpDownloadRecord record);

    void onComplete(UpDownloadRecord record);

    void onError(UpDownloadRecord record, Throwable error);
}
