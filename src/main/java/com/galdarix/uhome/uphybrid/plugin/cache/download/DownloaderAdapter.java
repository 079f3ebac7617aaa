/*
 * Bridges AbstractDownloader onto the DownloadManager from com.xckevin.download, configured with
 * one download thread, no library retries and task IDs equal to the URL. createTask only records a
 * Task in a map keyed by URL. startTask turns that Task into a library DownloadTask and registers
 * this object as its listener. The library's success and failure callbacks look the Task up by URL
 * again and forward the outcome to its ResultListener.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.download;

import android.content.Context;

import com.galdarix.uhome.uphybrid.util.LOG;
import com.xckevin.download.DownloadConfig;
import com.xckevin.download.DownloadListener;
import com.xckevin.download.DownloadManager;
import com.xckevin.download.DownloadTask;
import com.xckevin.download.DownloadTaskIDCreator;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 第三方下载类的适配器
 */
public class DownloaderAdapter extends AbstractDownloader implements DownloadListener {

    private DownloadManager downloadManager;
    /**
     * Keyed by URL, so creating a second task for the same URL replaces the first, and later
     * callbacks reach only the newer listener.
     */
    private Map<String, AbstractDownloader.Task> taskMap;

    public DownloaderAdapter(final Context context, String downloadSavePath) {
        super(context);

        this.taskMap = new HashMap<>();
        // getInstance returns the library's shared manager, so the init call below configures that
        // shared instance.
        this.downloadManager = DownloadManager.getInstance();

        DownloadConfig.Builder builder = new DownloadConfig.Builder(this.context);
        builder.setDownloadSavePath(downloadSavePath);
        // With one thread, queued tasks download one at a time.
        builder.setMaxDownloadThread(1);
        // Using the URL as ID lets stopTask find a library task by URL alone, which matches the
        // keys of taskMap.
        builder.setDownloadTaskIDCreator(new DownloadTaskIDCreator() {
            @Override
            public String createId(DownloadTask task) {
                return task.getUrl();
            }
        });

        // The library itself does not retry, so retrying is left to callers such as Downloader's
        // result listener.
        builder.setRetryTime(0);

        this.downloadManager.init(builder.build());

        LOG.logger().info("DownloaderAdapter initialized!");
    }

    @Override
    public AbstractDownloader.Task createTask(String url, String savePath, AbstractDownloader.ResultListener resultListener) {
        final AbstractDownloader.Task task = new AbstractDownloader.Task(url, savePath, resultListener);
        this.taskMap.put(task.getUrl(), task);
        LOG.logger().info(String.format("Task = %s", task.toString()));
        return task;
    }

    @Override
    public List<AbstractDownloader.Task> getTaskList() {
        // Returns a fixed-size copy of the values, so callers can iterate it while the map
        // changes.
        return Arrays.asList(this.taskMap.values().toArray(new AbstractDownloader.Task[this.taskMap.size()]));
    }

    @Override
    public void startTask(AbstractDownloader.Task task) {
        LOG.logger().info(String.format("Task = %s", task.toString()));
        // A fresh library task is built on every start, and its ID is also the URL.
        final DownloadTask downloadTask = new DownloadTask();
        downloadTask.setId(task.getUrl());
        downloadTask.setUrl(task.getUrl());
        // Only set when a path was given; otherwise the task is left to the DownloadConfig set in
        // the constructor.
        if (task.getSavePath() != null) {
            downloadTask.setDownloadSavePath(task.getSavePath());
        }
        this.downloadManager.addDownloadTask(downloadTask, this);
    }

    @Override
    public void stopTask(AbstractDownloader.Task task) {
        LOG.logger().info(String.format("Task = %s", task.toString()));
        // Looks the task up by URL, the same ID that startTask set.
        final DownloadTask downloadTask = this.downloadManager.findDownloadTaskById(task.getUrl());
        this.downloadManager.cancelDownload(downloadTask);
    }

    @Override
    public void removeTask(AbstractDownloader.Task task) {
        // Only logs; the task stays in taskMap, so removeAllTask does nothing but log once per
        // task.
        LOG.logger().error("NOT SUPPORTED OPERATION!");
    }

    private AbstractDownloader.Task getTaskByTask(DownloadTask downloadTask) {
        // Maps a library callback back to its Task through the URL key.
        return this.taskMap.get(downloadTask.getUrl());
    }

    /**
     * Cancel, start, progress, pause, resume and retry events are only logged and do not reach the
     * ResultListener.
     */
    @Override
    public void onDownloadCanceled(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long finishedSize, long trafficSpeed) {
        LOG.logger().info(String.format(Locale.US, "finishedSize = %d trafficSpeed = %d url = %s", finishedSize, trafficSpeed, task.getId()));
    }

    @Override
    public void onDownloadPaused(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
    }

    @Override
    public void onDownloadResumed(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        LOG.logger().info(String.format("url = %s, file = %s", task.getId(), task.getDownloadSavePath()));
        final AbstractDownloader.Task tmpTask = this.getTaskByTask(task);
        if (tmpTask.getResultListener() != null) {
            // The reported file is built from the library task's save path.
            tmpTask.getResultListener().onResult(true, new File(task.getDownloadSavePath()), "Succeed on : " + tmpTask.getUrl());
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
        final AbstractDownloader.Task tmpTask = this.getTaskByTask(task);
        if (tmpTask.getResultListener() != null) {
            // Failure passes a null file along with a note that names the URL.
            tmpTask.getResultListener().onResult(false, null, "Failed on : " + tmpTask.getUrl());
        }
    }

    @Override
    public void onDownloadRetry(DownloadTask task) {
        LOG.logger().info("url = " + task.getId());
    }
}
