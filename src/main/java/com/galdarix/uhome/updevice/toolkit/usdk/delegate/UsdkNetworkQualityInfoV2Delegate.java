/*
 * Read-only view of a V2 network quality report: signal and RSSI figures, network type, SSID, LAN
 * IP, module version, machine id, online flag, connection status and last change time.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import com.galdarix.uhome.updevice.entity.UpDeviceConnectStatus;

public interface UsdkNetworkQualityInfoV2Delegate {
    int getSignalLevel();

    int getRssi();

    int getIts();

    int getIlostRatio();

    int getPrssi();

    String getNetType();

    String getSsid();

    String getLanIP();

    String getModuleVersion();

    String getMachineId();

    boolean isOnLine();

    /**
     * 状态最后更新时间
     */
    long getStatusLastChangeTime();

    UpDeviceConnectStatus getDeviceConnectStatus();

    @Override
    String toString();
}
