/*
 * Downloads a file from an http or https URL into the app's external cache directory and reports
 * the local path to a listener, or null on failure. download checks the cache first and answers
 * synchronously on a hit. On a miss, a background thread runs MyRunnable, which calls
 * downloadGifFile. It posts the result through sendMsg to a MyHandler created on the calling
 * thread, and that handler calls the listener.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载工具类。
 */
public class GifDownloadUtils {

    /**
     * Replaced on every download call; each MyRunnable keeps its own handler, so overlapping
     * downloads still reach their own listeners.
     */
    private MyHandler myHandler;

    public void download(Context context, String url, String fileName, OnDownloadListener onDownloadListener) {
        // A Handler made with no Looper binds to the current thread's Looper, so download must be
        // called from a thread that has one, and the listener later runs on that thread.
        myHandler = new MyHandler(onDownloadListener);

        /* runnable 传参 */
        MyRunnable runnable = new MyRunnable();
        runnable.url = url;
        runnable.handler = myHandler;
        runnable.filepath = context.getExternalCacheDir() + "/" + fileName;
        // Any existing file at the path counts as a finished download: a second call with the same
        // fileName returns the path at once with no network access. This relies on failed
        // downloads deleting their partial file.
        if (new File(runnable.filepath).exists()) {
            if (onDownloadListener != null) {
                onDownloadListener.onDownload(runnable.filepath);
            }
        } else {
            new Thread(runnable,"binding_GifDownloadUtils").start();
        }
    }

    /**
     * 发送消息。
     *
     * @param handler 本次下载的 handler
     * @param obj 数据
     */
    private static void sendMsg(MyHandler handler, String obj) {
        Message msg = handler.obtainMessage();
        // what is always 0; the handler reads only obj, where null means failure.
        msg.what = 0;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 下载 gif 文件。
     *
     * @param url      地址
     * @param filepath 本地映射路径
     */
    private void downloadGifFile(String url, String filepath) throws Exception {
        // isNetworkUrl accepts only http and https URLs; anything else fails before a connection
        // is opened.
        if (!URLUtil.isNetworkUrl(url)) {
            throw new Exception("url is illegal");
        }
        URL myFileUrl = new URL(url);
        URLConnection conn = myFileUrl.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();

        FileOutputStream fos = null;
        boolean complete = false;
        try {
            fos = new FileOutputStream(filepath);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                fos.flush();
            }
            fos.close();
            fos = null;
            complete = true;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            // Any exception while writing leaves complete false, so the partial file is removed
            // and a later download call will not mistake it for a cached file.
            if (!complete) {
                new File(filepath).delete();
            }
        }
    }

    public interface OnDownloadListener {
        void onDownload(String string);
    }

    /**
     * 用 MyRunnable 向 Runnable 内部传递参数。
     */
    class MyRunnable implements Runnable {
        private String url = "";
        private String filepath = "";
        private MyHandler handler;

        @Override
        public void run() {
            try {
                downloadGifFile(url, filepath);
                // downloadGifFile returns only after both streams are closed, so a successful
                // result points to a complete file.
                sendMsg(handler, filepath);
            } catch (Exception e) {
                // Every failure, including an illegal URL, reaches the listener as
                // onDownload(null).
                sendMsg(handler, null);
            }
        }
    }

    private static class MyHandler extends Handler {
        private OnDownloadListener onDownloadListener;

        MyHandler(OnDownloadListener onDownloadListener) {
            this.onDownloadListener = onDownloadListener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (onDownloadListener != null) {
                if (msg.obj == null) {
                    onDownloadListener.onDownload(null);
                } else {
                    String filepath = (String) msg.obj;
                    onDownloadListener.onDownload(filepath);
                }
            }
        }
    }

}
