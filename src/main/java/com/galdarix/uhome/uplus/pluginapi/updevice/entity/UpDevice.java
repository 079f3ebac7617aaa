/*
 * Contract for one device covering its identity and info, managed state, attributes, cautions,
 * connection and online status, and sub-devices. It also runs commands and firmware queries that
 * return Observable streams of UpDeviceResult. Listeners are registered with attach and removed
 * with detach.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

import com.galdarix.uhome.uplus.pluginapi.updevice.observable.Observable;

import java.util.List;

public interface UpDevice {
    String protocol();

    String uniqueId();

    String deviceId();

    UpDeviceInfo getInfo();

    UpDeviceState getState();

    boolean isReady();

    void attach(UpDeviceListener listener);

    void detach(UpDeviceListener listener);

    UpDeviceAttribute getAttributeByName(String attrName);

    /**
     * The varargs form selects attributes by name, while the no-argument overload below takes no
     * name filter.
     */
    List<UpDeviceAttribute> getAttributeList(String... attrNames);

    List<UpDeviceAttribute> getAttributeList();

    List<UpDeviceCaution> getCautionList();

    UpDeviceConnection getConnection();

    UpDevice getSubDevByNo(String subDevNo);

    List<UpDevice> getSubDevList();

    /**
     * The command result arrives as an Observable of UpDeviceResult that carries a String payload.
     */
    Observable<UpDeviceResult<String>> executeCommand(UpDeviceCommand cmd, int timeoutInSeconds);
    //获取主控板固件版本信息
    Observable<UpDeviceResult<DeviceFotaInfo>> checkBoardFotaInfoSuccess();
    //获取主控板升级状态信息
    Observable<UpDeviceResult<DeviceFotaStatusInfo>> fetchBoardFotaStatusSuccess();
    //获取升级状态
    UpDeviceFotaStatusInfo getDeviceFotaStatusInfo();
    //  U+设备的可控状态获取
    UpDeviceControlState getDeviceControlState();
    //  获取设备在线状态
     UpDeviceRealOnline getDeviceOnlineStatus();

    UpDeviceRealOnlineV2 getDeviceOnlineV2Status();
    //  获取蓝牙设备在线状态
     UpDeviceConnection getDeviceBleState();
    // 获取网络质量状态
     DeviceNetworkLevel getDeviceNetworkQuality();

     UpDeviceSleepState getDeviceSleepState();
    // 设备蓝牙实时数据
     byte[] getBleRealtimeData();
    // 设备蓝牙历史数据
    DeviceBleHistoryInfo getBleHistoryInfo();
}
