/*
 * Defines a download front end in which subclasses create, start, stop and remove Task objects for
 * a URL and an optional save path, and report each outcome through IDownloaderListener. The bulk
 * start, stop and remove methods walk the list from getTaskList and call the per-task abstract
 * method on each entry. Task is an inner class, so each instance is bound to the Downloader that
 * created it, and its start and stop route back to that instance.
 */
package com.galdarix.uhome.uphybrid.plugin.cache;

import android.content.Context;

import java.io.File;
import java.util.List;

public abstract class Downloader {
    protected Context context;

    public Downloader(Context context) {
        this.context = context;
    }

    public interface IDownloaderListener {
        void onResult(boolean result, File file, String message);
    }

    /**
     * Delegates with a null save path; what null means is left to the subclass. DownloaderAdapter
     * then leaves the library's configured save folder in effect.
     */
    public Task createTask(String url, IDownloaderListener resultListener) {
        return createTask(url, null, resultListener);
    }

    public abstract Task createTask(String url, String savePath, IDownloaderListener resultListener);

    public abstract List<Task> getTaskList();

    public abstract void startTask(Task task);

    public abstract void stopTask(Task task);

    public abstract void removeTask(Task task);

    public void removeAllTask() {
        // Walks whatever list the subclass returns, so the result depends on whether that list is
        // a snapshot. DownloaderAdapter returns a fresh copy.
        for (Task task : getTaskList()) {
            removeTask(task);
        }
    }

    public void startAllTask() {
        for (Task task : getTaskList()) {
            startTask(task);
        }
    }

    public void stopAllTask() {
        for (Task task : getTaskList()) {
            stopTask(task);
        }
    }

    /**
     * Non-static on purpose: start and stop reach the enclosing Downloader's startTask and
     * stopTask without holding a separate reference.
     */
    public class Task {
        private String url;
        private String savePath;
        private IDownloaderListener resultListener;

        public Task(String url, String savePath, IDownloaderListener resultListener) {
            this.url = url;
            this.savePath = savePath;
            this.resultListener = resultListener;
        }

        public String getUrl() {
            return url;
        }

        public String getSavePath() {
            return savePath;
        }

        public IDownloaderListener getResultListener() {
            return resultListener;
        }

        public void start() {
            startTask(this);
        }

        public void stop() {
            stopTask(this);
        }

        @Override
        public String toString() {
            return "Task{" +
                    "url='" + url + '\'' +
                    ", savePath='" + savePath + '\'' +
                    '}';
        }

    }
}
