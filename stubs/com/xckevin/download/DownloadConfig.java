// Stand-in for the download library com.xckevin.download (served by no Maven registry): the manager's settings.
package com.xckevin.download;

import android.content.Context;

public class DownloadConfig {

    final String downloadSavePath;
    final int maxDownloadThread;
    final int retryTime;
    final DownloadTaskIDCreator idCreator;

    private DownloadConfig(Builder b) {
        downloadSavePath = b.downloadSavePath;
        maxDownloadThread = Math.max(1, b.maxDownloadThread);
        retryTime = Math.max(0, b.retryTime);
        idCreator = b.idCreator;
    }

    public static class Builder {
        private String downloadSavePath;
        private int maxDownloadThread = 1;
        private int retryTime;
        private DownloadTaskIDCreator idCreator;

        public Builder(Context context) {
            downloadSavePath = context.getFilesDir().getAbsolutePath() + "/download";
        }

        public Builder setDownloadSavePath(String path) {
            if (path != null) downloadSavePath = path;
            return this;
        }

        public Builder setMaxDownloadThread(int count) {
            maxDownloadThread = count;
            return this;
        }

        public Builder setRetryTime(int times) {
            retryTime = times;
            return this;
        }

        public Builder setDownloadTaskIDCreator(DownloadTaskIDCreator creator) {
            idCreator = creator;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
