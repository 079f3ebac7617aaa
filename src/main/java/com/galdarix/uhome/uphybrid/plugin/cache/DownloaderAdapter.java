/*
 * Maps Downloader onto the xckevin DownloadManager singleton, keying everything by URL. The
 * constructor configures the shared manager and makes the URL the task id. createTask only records
 * the Task in taskMap. startTask builds a library DownloadTask with that id and queues it with
 * this object as the listener. Most library callbacks only log. The success and failure callbacks
 * look up the Task by URL and forward the outcome to its IDownloaderListener.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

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

public class DownloaderAdapter extends Downloader implements DownloadListener {
    /**
     * Keyed by URL. A second createTask for the same URL overwrites the first entry, so the
     * callbacks reach only the newest listener.
     */
    private Map<String, Task> taskMap = new HashMap<>();
    /**
     * Process-wide instance; the init call in the constructor reconfigures it for every user of
     * the manager.
     */
    private DownloadManager downloadManager = DownloadManager.getInstance();

    public DownloaderAdapter(Context context, String downloadSavePath) {
        super(context);

        DownloadConfig.Builder builder = new DownloadConfig.Builder(context);
        builder.setDownloadSavePath(downloadSavePath);
        // A single worker thread means queued downloads run one after another.
        builder.setMaxDownloadThread(1);
        // The URL becomes the id, which matches the id set in startTask. This is what lets
        // stopTask find a running download through findDownloadTaskById with the URL alone.
        builder.setDownloadTaskIDCreator(new DownloadTaskIDCreator() {
            @Override
            public String createId(DownloadTask downloadTask) {
                return downloadTask.getUrl();
            }
        });
        // With no retries, the first failure goes straight to onDownloadFailed.
        builder.setRetryTime(0);
        downloadManager.init(builder.build());
        LOG.logger().info("DownloaderAdapter initialized!");
    }

    @Override
    public Task createTask(String url, String savePath, IDownloaderListener resultListener) {
        Task task = new Task(url, savePath, resultListener);
        taskMap.put(task.getUrl(), task);
        LOG.logger().info(String.format("Task = %s", task.toString()));
        return task;
    }

    @Override
    public List<Task> getTaskList() {
        // Copies the values into a new array, so later createTask calls do not change a list
        // already handed out.
        return Arrays.asList(taskMap.values().toArray(new Task[taskMap.size()]));
    }

    @Override
    public void startTask(Task task) {
        LOG.logger().info(String.format("Task = %s", task.toString()));
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.setId(task.getUrl());
        downloadTask.setUrl(task.getUrl());

        // With a null save path the task gets no per-task path, and the path given to
        // DownloadConfig applies.
        if (task.getSavePath() != null) {
            downloadTask.setDownloadSavePath(task.getSavePath());
        }

        downloadManager.addDownloadTask(downloadTask, this);
    }

    @Override
    public void stopTask(Task task) {
        LOG.logger().info(String.format("Task = %s", task.toString()));
        // Looks up the library task by its URL id and asks the manager to cancel it.
        downloadManager.cancelDownload(downloadManager.findDownloadTaskById(task.getUrl()));
    }

    @Override
    public void removeTask(Task task) {
        // Only logs. The Task stays in taskMap, so removeAllTask leaves every task in place.
        LOG.logger().error("NOT SUPPORTED OPERATION!");
    }

    private Task getTaskByTask(DownloadTask downloadTask) {
        // Works because the taskMap keys are the same URLs that startTask passes to the library.
        return taskMap.get(downloadTask.getUrl());
    }

    // DownloadListener interface implements
    @Override
    public void onDownloadCanceled(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
    }

    @Override
    public void onDownloadUpdated(DownloadTask downloadTask, long finishedSize, long trafficSpeed) {
        LOG.logger().info(String.format(Locale.US, "finishedSize = %d trafficSpeed = %d url = %s", finishedSize, trafficSpeed, downloadTask.getId()));
    }

    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
    }

    @Override
    public void onDownloadResumed(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
    }

    @Override
    public void onDownloadSuccessed(DownloadTask downloadTask) {
        LOG.logger().info(String.format("url = %s, file = %s", downloadTask.getId(), downloadTask.getDownloadSavePath()));
        Task task = getTaskByTask(downloadTask);
        if (task.getResultListener() != null) {
            // The file is built from the library task's save path as reported at completion.
            task.getResultListener().onResult(true, new File(downloadTask.getDownloadSavePath()), "Succeed on : " + task.getUrl());
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
        Task task = getTaskByTask(downloadTask);
        if (task.getResultListener() != null) {
            // On failure the listener receives false and a null file.
            task.getResultListener().onResult(false, null, "Failed on : " + task.getUrl());
        }
    }

    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {
        LOG.logger().info("url = " + downloadTask.getId());
    }

}
