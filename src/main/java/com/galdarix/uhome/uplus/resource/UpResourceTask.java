package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.io.File;
import java.util.UUID;

/**
 * 一个正在执行的资源安装/卸载任务。
 */
public class UpResourceTask {
    private final String taskId = UUID.randomUUID().toString();
    private final UpResourceInfo resourceInfo;
    private final File downloadFile;
    private volatile File resourceFile;
    private volatile boolean cancelled;

    public UpResourceTask(UpResourceInfo resourceInfo, File downloadFile) {
        this.resourceInfo = resourceInfo;
        this.downloadFile = downloadFile;
    }

    public String getTaskId() {
        return taskId;
    }

    public UpResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public File getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(File resourceFile) {
        this.resourceFile = resourceFile;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
