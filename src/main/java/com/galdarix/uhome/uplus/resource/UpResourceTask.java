/*
 * Holds one running operation's resource, its download path and a random UUID id. It also has two
 * volatile fields that other threads may change: the resource file path and the cancelled flag.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.UUID;

/**
 * 一个正在执行的资源安装/卸载任务。
 */
public class UpResourceTask {
    private final String taskId = UUID.randomUUID().toString();
    private final UpResourceInfo resourceInfo;
    private final String downloadFile;
    private volatile String resourceFile;
    /**
     * Only ever set to true; volatile so the thread running the task sees a cancel made from
     * another thread.
     */
    private volatile boolean cancelled;

    public UpResourceTask(UpResourceInfo resourceInfo, String downloadFile) {
        this.resourceInfo = resourceInfo;
        this.downloadFile = downloadFile;
    }

    public String getTaskId() {
        return taskId;
    }

    public UpResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public String getResourceFile() {
        return resourceFile;
    }

    public void setResourceFile(String resourceFile) {
        this.resourceFile = resourceFile;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
