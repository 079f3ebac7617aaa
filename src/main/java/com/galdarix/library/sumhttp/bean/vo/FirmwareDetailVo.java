/*
 * Decorates an existing FirmwareDetail with a local OTA file. Every overridden getter, and
 * setTimeout, forward to the wrapped detail, while this object's inherited fields keep whatever
 * the no-argument super constructor gives them. Code that takes a FirmwareDetail can therefore use
 * this wrapper and see the original's values, with the file reference carried alongside.
 */
package com.galdarix.library.sumhttp.bean.vo;

import com.galdarix.library.sumhttp.bean.FirmwareDetail;

import java.io.File;

public class FirmwareDetailVo extends FirmwareDetail {
    /**
     * The constructor does not check this for null; a null detail makes every forwarding method
     * throw NullPointerException.
     */
    private final FirmwareDetail detail;
    private File otaFile;

    public FirmwareDetailVo(FirmwareDetail detail) {
        super();
        this.detail = detail;
    }

    public void setOtaFile(File otaFile) {
        this.otaFile = otaFile;
    }

    public File getOtaFile() {
        return otaFile;
    }

    @Override
    public String getFwId() {
        return detail.getFwId();
    }

    @Override
    public int getPackType() {
        return detail.getPackType();
    }

    @Override
    public String getVers() {
        return detail.getVers();
    }

    @Override
    public String getDesc() {
        return detail.getDesc();
    }

    @Override
    public int getTimeout() {
        return detail.getTimeout();
    }

    @Override
    public void setTimeout(int timeout) {
        detail.setTimeout(timeout);
    }

    @Override
    public String getDigestAlg() {
        return detail.getDigestAlg();
    }

    @Override
    public String getDigest() {
        return detail.getDigest();
    }

    @Override
    public String getUrl() {
        return detail.getUrl();
    }

    @Override
    public String getKeyAlg() {
        return detail.getKeyAlg();
    }

    @Override
    public String getKey() {
        return detail.getKey();
    }

    @Override
    public int getSize() {
        return detail.getSize();
    }

    @Override
    public String getUpgradeNotice() {
        return detail.getUpgradeNotice();
    }

    @Override
    public String getUpgradeTips() {
        return detail.getUpgradeTips();
    }

    @Override
    public String toString() {
        return "FirmwareDetailVo{" +
                "otaFile=" + otaFile +
                ", detail=" + detail +
                '}';
    }
}
