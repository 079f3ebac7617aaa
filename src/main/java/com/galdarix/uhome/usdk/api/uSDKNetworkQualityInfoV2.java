/*
 * Wraps a connect status and a NetworkQualityInfoV2 record as a read-only view. Each quality
 * getter forwards to the record. When the record is null, each returns a default instead: null for
 * text, false for online, and 0 for the numbers and the change time. Both references are set only
 * by the constructor, and there are no setters.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.NetworkQualityInfoV2;

/**
 * uSDK封装的 2.0网络质量dto
 */
public class uSDKNetworkQualityInfoV2 {
    private uSDKDeviceConnectStatus mConnectStatus;
    private NetworkQualityInfoV2 mNetworkQualityInfoV2;

    public uSDKNetworkQualityInfoV2(uSDKDeviceConnectStatus connectStatus,
                                    NetworkQualityInfoV2 networkQualityInfoV2) {
        this.mConnectStatus = connectStatus;
        this.mNetworkQualityInfoV2 = networkQualityInfoV2;
    }

    /**
     * Returned as given to the constructor, with no null default unlike the getters below.
     */
    public uSDKDeviceConnectStatus getDeviceConnectStatus() {
        return mConnectStatus;
    }

    /**
     * 设备唯一码
     */
    public String getMachineId() {
        return mNetworkQualityInfoV2 == null ? null : mNetworkQualityInfoV2.getMachineId();
    }

    /**
     * 是否在线:true:在线 false:未在线
     */
    public boolean isOnLine() {
        // A missing record reads as offline, so a false result alone does not show whether any
        // data was present.
        return mNetworkQualityInfoV2 == null ? false : mNetworkQualityInfoV2.isOnline();
    }

    /**
     * 状态最后一次变化时间
     */
    public long getStatusLastChangeTime() {
        // Returns 0 when there is no record.
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getStatusLastChangeTime();
    }

    /**
     * 网络类型
     */
    public String getNetType() {
        return mNetworkQualityInfoV2 == null ? null : mNetworkQualityInfoV2.getNetType();
    }

    /**
     * wifi ssid
     */
    public String getSsid() {
        return mNetworkQualityInfoV2 == null ? null : mNetworkQualityInfoV2.getSsid();
    }

    /**
     * 信号强度
     */
    public int getRssi() {
        // Like the other int getters, returns 0 with no record, which matches a real reading of 0,
        // so a 0 alone does not show whether a record was present.
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getRssi();
    }

    /**
     * prssi 信号强度
     */
    public int getPrssi() {
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getPrssi();
    }

    /**
     * 信号强度等级
     */
    public int getSignalLevel() {
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getSignalLevel();
    }

    /**
     * 丢包率
     */
    public int getIlostRatio() {
        // Reads getLostRatio from the record; the name of this getter differs from the record's.
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getLostRatio();
    }

    /**
     * its 值
     */
    public int getIts() {
        return mNetworkQualityInfoV2 == null ? 0 : mNetworkQualityInfoV2.getIts();
    }

    /**
     * module 内网IP
     */
    public String getLanIP() {
        return mNetworkQualityInfoV2 == null ? null : mNetworkQualityInfoV2.getLanIP();
    }


    /**
     * module软件版本号
     */
    public String getModuleVersion() {
        return mNetworkQualityInfoV2 == null ? null : mNetworkQualityInfoV2.getModuleVersion();
    }


    @Override
    public String toString() {
        // Built from the getters, so a null record prints the defaults. The connect status is
        // printed through its getDesc().
        return "NetworkQualityInfoV2Dto{" +
                "connectStatus=" + getDeviceConnectStatus().getDesc() +
                ", machineId=" + getMachineId() +
                ", onLine=" + isOnLine() +
                ", statusLastChangeTime=" + getStatusLastChangeTime() +
                ", netType=" + getNetType() +
                ", ssid=" + getSsid() +
                ", rssi=" + getRssi() +
                ", prssi=" + getPrssi() +
                ", signalLevel=" + getSignalLevel() +
                ", ilostRatio=" + getIlostRatio() +
                ", its=" + getIts() +
                ", lanIP=" + getLanIP() +
                ", moduleVersion=" + getModuleVersion() +
                '}';
    }
}
