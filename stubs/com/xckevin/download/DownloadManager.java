// Stand-in for the download library com.xckevin.download (served by no Maven registry): runs the tasks over
// HttpURLConnection on a pool of maxDownloadThread threads, writes each into a ".tmp" file renamed on success,
// and reports start, progress (bytes so far, bytes per second), retries, success, failure and cancel.
package com.xckevin.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private DownloadConfig config;
    private ExecutorService pool;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(DownloadConfig config) {
        this.config = config;
        if (pool != null) pool.shutdown();
        pool = Executors.newFixedThreadPool(config.maxDownloadThread);
    }

    public synchronized void addDownloadTask(final DownloadTask task, final DownloadListener listener) {
        if (config == null) throw new IllegalStateException("DownloadManager.init not called");
        if (task.getId() == null) task.setId(config.idCreator != null ? config.idCreator.createId(task) : task.getUrl());
        File target = resolveTarget(task);
        task.setDownloadSavePath(target.getAbsolutePath());
        task.canceled = false;
        tasks.put(task.getId(), task);
        final int retries = config.retryTime;
        pool.execute(() -> run(task, target, listener, retries));
    }

    public DownloadTask findDownloadTaskById(String id) {
        return id == null ? null : tasks.get(id);
    }

    public void cancelDownload(DownloadTask task) {
        if (task != null) task.canceled = true;
    }

    private File resolveTarget(DownloadTask task) {
        String name = task.getUrl().replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) name = String.valueOf(task.getUrl().hashCode());
        String path = task.getDownloadSavePath();
        if (path == null) return new File(config.downloadSavePath, name);
        File f = new File(path);
        return f.isDirectory() ? new File(f, name) : f;
    }

    private void run(DownloadTask task, File target, DownloadListener listener, int retriesLeft) {
        listener.onDownloadStart(task);
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (target.getParentFile() != null) target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) throw new IOException("HTTP " + conn.getResponseCode());
            long done = 0, start = System.currentTimeMillis(), lastReport = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (task.canceled) {
                        out.close();
                        tmp.delete();
                        tasks.remove(task.getId());
                        listener.onDownloadCanceled(task);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        listener.onDownloadUpdated(task, done, done * 1000 / Math.max(1, now - start));
                    }
                }
            }
            if (target.exists() && !target.delete() || !tmp.renameTo(target)) throw new IOException("cannot write " + target);
            tasks.remove(task.getId());
            listener.onDownloadSuccessed(task);
        } catch (IOException e) {
            tmp.delete();
            if (retriesLeft > 0 && !task.canceled) {
                listener.onDownloadRetry(task);
                run(task, target, listener, retriesLeft - 1);
            } else {
                tasks.remove(task.getId());
                listener.onDownloadFailed(task);
            }
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
