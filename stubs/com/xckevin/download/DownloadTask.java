// Stand-in for the download library com.xckevin.download (served by no Maven registry): one download; its save
// path is the target file (a folder, or none, is resolved to a file named after the URL when the task starts).
package com.xckevin.download;

public class DownloadTask {

    private String id;
    private String url;
    private String downloadSavePath;
    volatile boolean canceled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }
}
