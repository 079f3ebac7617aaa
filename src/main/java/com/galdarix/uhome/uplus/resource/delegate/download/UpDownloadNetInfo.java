/*
 * Immutable pair of a device IP string and the time that network state was observed, both fixed at
 * construction.
 */
package com.galdarix.uhome.uplus.resource.delegate.download;

/**
 * 下载时的网络状态记录。
 */
public class UpDownloadNetInfo {
    private final String deviceIP;
    private final long netStateTime;

    public UpDownloadNetInfo(String deviceIP, long netStateTime) {
        this.deviceIP = deviceIP;
        this.netStateTime = netStateTime;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public long getNetStateTime() {
        return netStateTime;
    }
}
