/*
 * Serializable record of one version and how often it has been offered: the version strings,
 * resource URL, popup text, two type codes, package size, the last popup time and the counts of
 * upgrade and install dialogs shown. It holds no logic. Each field is read and written only
 * through its accessor pair, and starts as null or zero until set.
 */
package com.galdarix.uhome.uplus.upgrade.model;

import java.io.Serializable;

/**
 * 一个版本的弹窗记录: 上次弹窗时间, 升级/安装弹窗次数, 以及版本的描述.
 */
public class CacheVersionInfo implements Serializable {
    /**
     * Keeping this id fixed lets copies serialized before a field was added or removed still be
     * read. Changing it makes Java reject them with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String appVersion;
    private String buildVersion;
    private String resUrl;
    private String popup;
    private int type;
    private int popUpType;
    private long apkSize;
    /**
     * Time of the last popup for this version, as a long. It is zero until the setter is called.
     */
    private long latestTime;
    private int upgradeDialogCount;
    private int installDialogCount;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getPopup() {
        return popup;
    }

    public void setPopup(String popup) {
        this.popup = popup;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPopUpType() {
        return popUpType;
    }

    public void setPopUpType(int popUpType) {
        this.popUpType = popUpType;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public int getUpgradeDialogCount() {
        return upgradeDialogCount;
    }

    public void setUpgradeDialogCount(int upgradeDialogCount) {
        this.upgradeDialogCount = upgradeDialogCount;
    }

    public int getInstallDialogCount() {
        return installDialogCount;
    }

    public void setInstallDialogCount(int installDialogCount) {
        this.installDialogCount = installDialogCount;
    }

    @Override
    public String toString() {
        // Prints only the versions, type, last time and the two counters. resUrl, popup, popUpType
        // and apkSize are left out of the log text.
        return "CacheVersionInfo{appVersion='" + appVersion + "', buildVersion='" + buildVersion + "', type=" + type
                + ", latestTime=" + latestTime + ", upgradeDialogCount=" + upgradeDialogCount
                + ", installDialogCount=" + installDialogCount + '}';
    }
}
