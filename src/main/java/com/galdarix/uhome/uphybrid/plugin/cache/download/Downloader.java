/*
 * Fetches the package file of a ResourcePackage and reports the package back through a
 * ResultListener. download first filters out packages preset in assets, which succeed at once, and
 * packages with no URL, which fail at once. startDownload then deletes any old file, clears the
 * stored path, counts the attempt and starts a task on a lazily built DownloaderAdapter.
 * DownloadResultListener receives the outcome and stores the file path on success. On failure it
 * starts again until the package's download count passes DOWNLOAD_RETRY_LIMIT. setContext must be
 * called before the first real download, since the adapter is built from that context.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.download;

import android.content.Context;

import com.galdarix.uhome.uphybrid.plugin.cache.CachePluginComponent;
import com.galdarix.uhome.uphybrid.plugin.cache.ResourcePackage;
import com.galdarix.uhome.uphybrid.plugin.cache.util.ResultListener;
import com.galdarix.uhome.uphybrid.plugin.cache.util.Utils;
import com.galdarix.uhome.uphybrid.util.LOG;

import java.io.File;

public class Downloader extends CachePluginComponent {

    /**
     * Name of the app-private directory, obtained through Context.getDir, that the adapter uses as
     * its default save folder.
     */
    private static final String DOWNLOAD_TEMP_FOLDER_NAME = "downloadTemp";

    private Context context;
    private AbstractDownloader downloader;

    public void setContext(Context context) {
        Utils.checkNotNull(context);
        this.context = context;
    }

    @Override
    public void initialize() {
        LOG.logger().info("Downloader.initialize() DONE !");
    }

    /**
     * 获取下载器，首次调用时创建DownloaderAdapter实例
     */
    private AbstractDownloader getDownloader() {
        if (downloader == null) {
            LOG.logger().info("Downloader.getDownloader(): build downloader ...");
            // getDir creates the directory when it is absent, so the adapter is handed an existing
            // path in private storage.
            File tempDownloadFolder = context.getDir(DOWNLOAD_TEMP_FOLDER_NAME, Context.MODE_PRIVATE);
            downloader = new DownloaderAdapter(context, tempDownloadFolder.getAbsolutePath());
        }
        return downloader;
    }

    public void download(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {

        LOG.logger().info("Downloader.download() called with: resourcePackage = [{}], resultListener = [{}]", resourcePackage, resultListener);

        Utils.checkNotNull(resourcePackage, "ERROR! Null resourcePackage");
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener");

        boolean isFromAsset = resourcePackage.isPackageFileFromAsset();
        LOG.logger().info("Downloader.download(): isFromAsset = {}", isFromAsset);

        if (isFromAsset) {
            //说明是assets资源，不必要下载
            resultListener.onResult(true, resourcePackage, "It's not necessary to download a preset resource package !");
            return;
        }

        String downloadUrl = resourcePackage.getDownloadUrl();
        LOG.logger().info("Downloader.download(): downloadUrl = {}", downloadUrl);

        // An empty string counts as missing, just like null; the listener is told of the failure
        // without touching the download count or any file.
        if (downloadUrl == null || downloadUrl.length() == 0) {
            resultListener.onResult(false, resourcePackage, "ERROR! Null downloadUrl !");
            return;
        }

        startDownload(resourcePackage, resultListener);
    }

    private void startDownload(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {
        //--------------下载前准备--------------/
        //移除已存在的旧的资源包文件
        LOG.logger().info("Downloader.downloadPackageFile(): remove old resource package file if necessary");
        // The old file is removed and the path cleared before downloading, so the package points
        // at no file until a success sets the new path.
        Utils.deleteFile(resourcePackage.getPackageFilePath());
        //进行下载，重置packageFilePath
        resourcePackage.setPackageFilePath(null);
        //------------进行下载------------/
        AbstractDownloader.Task downloadTask = getDownloader().createTask(resourcePackage.getDownloadUrl(), new DownloadResultListener(resourcePackage, resultListener));
        LOG.logger().info("Downloader.download(): start download task ...");
        // Counted before start, so the failure handler's comparison with DOWNLOAD_RETRY_LIMIT
        // already includes this attempt.
        resourcePackage.increaseDownloadTimes();
        downloadTask.start();
    }

    /**
     * Compared with the package's total download count, not a per-call counter; for example, a
     * failure read at count 3 starts another attempt that raises it to 4, and a failure at 4 is
     * reported.
     */
    private static final int DOWNLOAD_RETRY_LIMIT = 3;

    //下载结果监听器
    private class DownloadResultListener implements AbstractDownloader.ResultListener {

        /**
         * Holds the package and the caller's listener; each retry builds a new instance with the
         * same pair.
         */
        private ResourcePackage resourcePackage;
        private ResultListener<ResourcePackage> resultListener;

        DownloadResultListener(ResourcePackage resourcePackage, ResultListener<ResourcePackage> resultListener) {
            this.resourcePackage = resourcePackage;
            this.resultListener = resultListener;
        }

        @Override
        public void onResult(boolean isSuccess, File downloadFile, String info) {
            if (isSuccess) {
                // The path is set before the caller is notified, so the listener already sees the
                // new file location.
                resourcePackage.setPackageFilePath(downloadFile.getAbsolutePath());
                LOG.logger().info("Downloader.download(): Success to download file [{}] of resource package [{}], with extra info [{}]", downloadFile, resourcePackage, info);
                resultListener.onResult(true, resourcePackage, info);

            } else {
                //下载失败
                int downloadTimes = resourcePackage.getDownloadTimes();
                LOG.logger().info("Downloader.downloadPackageFile(): Fail to download for [{}], download times: [{}], limit: [{}], of resource package: [{}]", info, downloadTimes, DOWNLOAD_RETRY_LIMIT, resourcePackage);
                if (downloadTimes <= DOWNLOAD_RETRY_LIMIT) {
                    LOG.logger().info("Downloader.downloadPackageFile(): Retry to download [{}]", resourcePackage);
                    // Retries call startDownload directly, skipping download's asset and URL
                    // checks. Each retry creates a new task whose map entry replaces the previous
                    // one for the same URL.
                    startDownload(resourcePackage, resultListener);
                } else {
                    //不应该再次下载
                    resultListener.onResult(false, resourcePackage, info);
                }
            }
        }
    }
}
