/*
 * Pairs firmware-update details from a FOTAInfo object with a local File for the package. The
 * getters other than getOtaFile and getFotaInfo forward to the wrapped FOTAInfo on each call, so
 * they reflect that object's current values. The file starts null and is attached later through
 * setOtaFile.
 */
package com.galdarix.uhome.control.local.model;

import com.galdarix.uhome.control.cloud.api.FOTAInfo;

import java.io.File;

/**
 * 封装支持FOTA升级的设备相关信息
 */
public class BleOtaInfoDto {
    private FOTAInfo fotaInfo;
    private File otaFile;

    /**
     * Expects a non-null fotaInfo, because every forwarding getter dereferences it on each call
     * and there is no null check here.
     */
    public BleOtaInfoDto(FOTAInfo fotaInfo) {
        this.fotaInfo = fotaInfo;
    }

    public File getOtaFile() {
        return otaFile;
    }

    public void setOtaFile(File otaFile) {
        this.otaFile = otaFile;
    }

    public boolean isNeedFota() {
        return fotaInfo.isNeedFOTA();
    }

    public int getSize() {
        return fotaInfo.getSize();
    }

    public String getCurrentVersion() {
        return fotaInfo.getCurrentVersion();
    }

    public String getNewVersion() {
        return fotaInfo.getNewVersion();
    }

    public String getNewVersionDescription() {
        return fotaInfo.getNewVersionDescription();
    }

    public String getModel() {
        return fotaInfo.getModel();
    }

    public int getTimeoutInterval() {
        return fotaInfo.getTimeoutInterval();
    }

    /**
     * Exposes FOTAInfo's getUpgradePackageURL under a camel-case name.
     */
    public String getUpgradePackageUrl() {
        return fotaInfo.getUpgradePackageURL();
    }

    public String getDigestAlg() {
        return fotaInfo.getDigestAlg();
    }

    public String getDigest() {
        return fotaInfo.getDigest();
    }

    public String getKeyAlg() {
        return fotaInfo.getKeyAlg();
    }

    public String getKey() {
        return fotaInfo.getKey();
    }

    public FOTAInfo getFotaInfo() {
        return fotaInfo;
    }

    @Override
    public String toString() {
        return "BleOtaInfoDto{" +
                "otaFile=" + otaFile +
                ", fotaInfo=" + fotaInfo +
                '}';
    }
}
