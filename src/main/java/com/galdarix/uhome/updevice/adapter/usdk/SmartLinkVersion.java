/*
 * Immutable set of four version strings for a smartlink device: software, hardware, platform and
 * record file. Only code in this package can create it, through the package-private constructor,
 * and the values cannot change afterwards.
 */
package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * 无所不知的版本号信息
 * <p>
 * 野生设备版本号信息
 */
public class SmartLinkVersion {

    /**
     * 软件版本号
     */
    private final String software;
    /**
     * 硬件版本号
     */
    private final String hardware;
    /**
     * 平台版本号
     */
    private final String platform;
    /**
     * 记录文件版本号
     */
    private final String devFile;

    /**
     * No argument is checked, so any version may be null.
     */
    SmartLinkVersion(String software, String hardware, String platform, String devFile) {
        this.software = software;
        this.hardware = hardware;
        this.platform = platform;
        this.devFile = devFile;
    }

    /**
     * 软件版本号
     */
    public String getSoftware() {
        return software;
    }

    /**
     * 硬件版本号
     */
    public String getHardware() {
        return hardware;
    }

    /**
     * 平台版本号
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 记录文件版本号
     */
    public String getDevFile() {
        return devFile;
    }
}
