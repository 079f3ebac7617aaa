/*
 * Defines a download contract whose subclasses create, list, start and stop URL tasks. It adds
 * helpers that apply start, stop or remove to every task returned by getTaskList. Tasks are inner
 * objects bound to the downloader that made them, so Task.start and Task.stop route back to that
 * downloader's startTask and stopTask. Each task carries the listener that receives its outcome.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.download;

import android.content.Context;

import java.io.File;
import java.util.List;

public abstract class AbstractDownloader {

    protected Context context;

    public AbstractDownloader(Context ctx) {
        this.context = ctx;
    }

    public abstract Task createTask(String url, String savePath, ResultListener resultListener);

    public abstract List<Task> getTaskList();

    public abstract void startTask(Task task);

    public abstract void stopTask(Task task);

    public abstract void removeTask(Task task);

    /**
     * Passes a null save path, which leaves the subclass to choose where the file goes.
     */
    public Task createTask(String url, ResultListener resultListener) {
        return this.createTask(url, null, resultListener);
    }

    /**
     * Iterates the list from getTaskList while calling removeTask, so that list must not be the
     * same collection that removeTask changes.
     */
    public void removeAllTask() {
        List<Task> tasks = getTaskList();
        for(Task task : tasks) {
            this.removeTask(task);
        }
    }

    public void startAllTask() {
        List<Task> tasks = this.getTaskList();
        for(Task task : tasks) {
            this.startTask(task);
        }
    }

    public void stopAllTask() {
        List<Task> tasks = this.getTaskList();
        for(Task task : tasks) {
            this.stopTask(task);
        }
    }

    /**
     * Non-static, so each task holds a reference to the downloader that created it, and start and
     * stop call into that downloader.
     */
    public class Task {

        private String url;
        private String savePath;
        private ResultListener resultListener;

        public Task(String url, String savePath, ResultListener resultListener) {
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

        public ResultListener getResultListener() {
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

    public interface ResultListener {

        /**
         * targetFile is the downloaded file on success; DownloaderAdapter passes null for it on
         * failure, so callers should check isSuccess first.
         */
        void onResult(boolean isSuccess, File targetFile, String extraData);


    }


}
