/*
 * A single device of the user: read-only accessors over its DeviceInfo plus two rename calls that
 * report asynchronously through a callback.
 */
package com.galdarix.uhome.uplus.foundation.entity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

/**
 * 用户名下的一台设备.
 */
public interface Device {

    /**
     * DeviceImpl returns null from the id and name accessors until its info is set.
     */
    DeviceInfo getInfo();

    String deviceId();

    String deviceName();

    String typeId();

    String model();

    String prodNo();

    /**
     * 修改设备名称; 成功时结果数据为 deviceId.
     */
    void modifyDeviceName(String deviceName, UpBaseCallback<String> callback);

    /**
     * 修改设备名称并由云端检查名称; checkLevel 为是否严格检查, type 为检查类型. 成功时结果数据为 deviceId.
     */
    void updateAndCheckDeviceName(String deviceName, boolean checkLevel, String type, UpBaseCallback<String> callback);
}
