/*
 * Carries the outcome of a fota upgrade check: whether an upgrade is needed, the current and
 * newest version strings, the description of the newest version, the model and a timeout interval.
 * The constructor sets every value once, and there are no setters, so the interface accessors only
 * ever read them.
 */
package com.galdarix.uhome.updevice.entity.impl;

import com.galdarix.uhome.updevice.entity.UpDeviceFotaInfo;

public class DeviceFotaInfo implements UpDeviceFotaInfo {

    private boolean isNeedFota;//是否需要fota升级
    private String currentVersion;//当前版本
    private String newestVersion;//最新版本
    private String newestVersionDescription;//最新版本的描述
    private String model;//机型
    private int timeoutInterval;//超时时间间隔

    /**
     * Takes every field by position. currentVersion, newestVersion, the description and model are
     * adjacent Strings, so arguments passed in the wrong order still compile and are stored
     * unnoticed.
     */
    public DeviceFotaInfo(boolean isNeedFota, String currentVersion, String newestVersion, String newestVersionDescription, String model,
                          int timeoutInterval) {
        this.isNeedFota = isNeedFota;
        this.currentVersion = currentVersion;
        this.newestVersion = newestVersion;
        this.newestVersionDescription = newestVersionDescription;
        this.model = model;
        this.timeoutInterval = timeoutInterval;
    }

    @Override
    public boolean isNeedFota() {
        return isNeedFota;
    }

    @Override
    public String currentVersion() {
        return currentVersion;
    }

    @Override
    public String newestVersion() {
        return newestVersion;
    }

    @Override
    public String newestVersionDescription() {
        return newestVersionDescription;
    }

    @Override
    public String model() {
        return model;
    }

    @Override
    public int timeoutInterval() {
        return timeoutInterval;
    }
}
