/*
 * Collects report data for one resource. The constructor copies name, type and version from a
 * resource record, and setters add the download outcome. Three lists gather per-attempt, network
 * and foreground/background entries. The lists are created empty with the object and returned
 * directly by their getters, so callers fill them in place; there are no setters for them.
 */
package com.galdarix.uhome.uplus.resource.domain;

import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBackgroundRunInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadBlockInfo;
import com.galdarix.uhome.uplus.resource.delegate.download.UpDownloadNetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次资源下载/安装的埋点信息, 交给 UpResourceTracker 上报。
 */
public class UpResourceReportInfo {
    private String resName;
    private String resType;
    private String resVersion;
    private String downloadResult;
    private long downloadTimeLength;
    /**
     * File size is kept as text, not a number, and printed as is by toString.
     */
    private String fileSize;
    private int retryCount;
    private String userId;
    private boolean showDialog;
    private String resourceIP;
    /**
     * Never null: it is set here and, with no setter, never replaced.
     */
    private List<UpDownloadBlockInfo> upDownloadBlockInfos = new ArrayList<>();
    private List<UpDownloadNetInfo> upDownloadNetInfos = new ArrayList<>();
    private List<UpDownloadBackgroundRunInfo> upDownloadBackgroundRunInfos = new ArrayList<>();

    /**
     * A null resource leaves name, type and version null. The values are copied once, so later
     * edits to the resource do not change this report.
     */
    public UpResourceReportInfo(UpResourceInfo info) {
        if (info != null) {
            resName = info.getName();
            resType = info.getType();
            resVersion = info.getVersion();
        }
    }

    public String getResName() {
        return resName;
    }

    public String getResType() {
        return resType;
    }

    public String getResVersion() {
        return resVersion;
    }

    public String getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public long getDownloadTimeLength() {
        return downloadTimeLength;
    }

    public void setDownloadTimeLength(long downloadTimeLength) {
        this.downloadTimeLength = downloadTimeLength;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getResourceIP() {
        return resourceIP;
    }

    public void setResourceIP(String resourceIP) {
        this.resourceIP = resourceIP;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this report.
     */
    public List<UpDownloadBlockInfo> getUpDownloadBlockInfos() {
        return upDownloadBlockInfos;
    }

    public List<UpDownloadNetInfo> getUpDownloadNetInfos() {
        return upDownloadNetInfos;
    }

    public List<UpDownloadBackgroundRunInfo> getUpDownloadBackgroundRunInfos() {
        return upDownloadBackgroundRunInfos;
    }

    @Override
    public String toString() {
        // Leaves out the user id, the IP, the dialog flag and all three lists.
        return "UpResourceReportInfo{" + resType + "@" + resName + "@" + resVersion + ", result=" + downloadResult
                + ", time=" + downloadTimeLength + ", size=" + fileSize + ", retry=" + retryCount + '}';
    }
}
