/*
 * Downloads upgrade packages with OkHttp on one background thread, keeping one UpDownloadRecord
 * per URL in tasks. createDownloadTask registers a record and queues download. download streams
 * the body to the target file, updates the record, pushes percentages to any PublishSubject
 * registered for that URL through putPublishProgress, and reports to the listener. cancelTask
 * removes the record and marks it canceled; download checks for that before it starts and between
 * buffer reads.
 */
package com.galdarix.uhome.uplus.upgrade.manager;

import com.galdarix.uhome.uplus.downloader.UpDownloadListener;
import com.galdarix.uhome.uplus.downloader.UpDownloadRecord;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.subjects.PublishSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 安装包下载: 每个地址一个任务, 在后台线程下载到指定目录; 进度发给该地址登记的进度流(弹窗显示).
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Single thread, so a second URL queued during a download waits until the first one finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by URL; finished and failed records stay until createDownloadTask replaces them or
     * cancelTask removes them.
     */
    private final Map<String, UpDownloadRecord> tasks = new ConcurrentHashMap<>();
    /**
     * Progress streams are registered by URL independently of tasks, so a subject may be added
     * before or after a download starts; with none registered, progress is dropped.
     */
    private final Map<String, PublishSubject<Integer>> progressMap = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
    }

    /**
     * 创建并开始下载; 该地址已在下载时不重复创建.
     */
    public UpDownloadRecord createDownloadTask(String url, File dir, String fileName, Map<String, String> headers,
                                              UpDownloadListener listener) {
        UpDownloadRecord running = tasks.get(url);
        // A waiting or downloading record for the same URL is returned as is, and the new headers
        // and listener are ignored; a finished, failed or canceled record is replaced by a new
        // one.
        if (running != null && (running.getState() == UpDownloadRecord.STATE_WAITING
                || running.getState() == UpDownloadRecord.STATE_DOWNLOADING)) {
            UpgradeLog.logger().info("createDownloadTask already running url={}", url);
            return running;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create download dir " + dir);
        }
        UpDownloadRecord record = new UpDownloadRecord(url, new File(dir, fileName));
        // The record is registered before queuing, so a cancelTask or repeated call made right
        // after this returns already sees it.
        tasks.put(url, record);
        executor.execute(() -> download(record, headers, listener));
        return record;
    }

    private void download(UpDownloadRecord record, Map<String, String> headers, UpDownloadListener listener) {
        // Locked together with cancelTask, so a cancel that arrives before the task runs is seen
        // here and a canceled record never becomes downloading.
        synchronized (record) {
            if (record.getState() == UpDownloadRecord.STATE_CANCELED) {
                return;
            }
            record.setState(UpDownloadRecord.STATE_DOWNLOADING);
        }
        Request.Builder builder = new Request.Builder().url(record.getUrl());
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            record.setTotalBytes(body.contentLength());
            try (InputStream in = body.byteStream();
                 OutputStream out = new java.io.FileOutputStream(record.getFile())) {
                byte[] buffer = new byte[8192];
                int read;
                int lastProgress = -1;
                while ((read = in.read(buffer)) != -1) {
                    // A cancel between reads stops the copy and returns without calling the
                    // listener; try-with-resources still closes both streams.
                    if (record.getState() == UpDownloadRecord.STATE_CANCELED) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    record.setDownloadedBytes(record.getDownloadedBytes() + read);
                    // Progress is published only when record.getProgress() changes, so many buffer
                    // reads that map to the same value produce one event and one listener call.
                    if (record.getProgress() != lastProgress) {
                        lastProgress = record.getProgress();
                        publishProgress(record.getUrl(), lastProgress);
                        if (listener != null) {
                            listener.onProgress(record);
                        }
                    }
                }
            }
            record.setState(UpDownloadRecord.STATE_FINISHED);
            // 100 is sent explicitly after the loop, so subscribers see completion even if the
            // last read did not change the reported progress.
            publishProgress(record.getUrl(), 100);
            if (listener != null) {
                listener.onComplete(record);
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so an exception thrown by the listener's onProgress
            // also marks the task failed and reaches onError.
            UpgradeLog.logger().error("download error url={} e={}", record.getUrl(), e.toString());
            record.setState(UpDownloadRecord.STATE_FAILED);
            if (listener != null) {
                listener.onError(record, e);
            }
        }
    }

    private void publishProgress(String url, int progress) {
        PublishSubject<Integer> subject = progressMap.get(url);
        if (subject != null) {
            subject.onNext(progress);
        }
    }

    public UpDownloadRecord getTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    /**
     * 取消并移除任务; deleteFile 时同时删除已下载的文件.
     */
    public void cancelTask(String url, boolean deleteFile) {
        UpDownloadRecord record = url == null ? null : tasks.remove(url);
        if (record == null) {
            return;
        }
        synchronized (record) {
            // A finished record keeps its state; any other state becomes canceled, which download
            // notices before starting or at the next read.
            if (record.getState() != UpDownloadRecord.STATE_FINISHED) {
                record.setState(UpDownloadRecord.STATE_CANCELED);
            }
        }
        if (deleteFile && record.getFile().exists() && !record.getFile().delete()) {
            UpgradeLog.logger().info("cancelTask cannot delete {}", record.getFile());
        }
    }

    public void putPublishProgress(String url, PublishSubject<Integer> progress) {
        progressMap.put(url, progress);
    }

    public void removePublishProgress(String url) {
        progressMap.remove(url);
    }
}
