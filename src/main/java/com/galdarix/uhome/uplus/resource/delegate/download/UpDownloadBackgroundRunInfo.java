/*
 * Immutable record of one switch between foreground and background during a download: the flag
 * says which way the app moved and the time says when.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载期间 App 进入(ifBackgroundRun=true)或回到前台的时刻。
 */
public class UpDownloadBackgroundRunInfo {
    private final boolean ifBackgroundRun;
    /**
     * In the monitor, this time comes from System.currentTimeMillis.
     */
    private final long backgroundRunTime;

    public UpDownloadBackgroundRunInfo(boolean ifBackgroundRun, long backgroundRunTime) {
        this.ifBackgroundRun = ifBackgroundRun;
        this.backgroundRunTime = backgroundRunTime;
    }

    public boolean isIfBackgroundRun() {
        return ifBackgroundRun;
    }

    public long getBackgroundRunTime() {
        return backgroundRunTime;
    }
}
