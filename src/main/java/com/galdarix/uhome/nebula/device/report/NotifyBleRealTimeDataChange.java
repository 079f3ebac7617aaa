/*
 * Reports real-time BLE bytes for a device under publishBleRealTimeDataChange. The bytes given to
 * setData are hex-encoded and paired with the device id from the inherited deviceJsonInfo.
 */
package com.galdarix.uhome.nebula.device.report;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.JavascriptCreator;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.BinaryHelper;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;

/**
 * 接收到蓝牙实时上报
 */

public class NotifyBleRealTimeDataChange extends JavascriptCreator implements UpDeviceBleSetter {

    private byte[] data;

    @Override
    public JsonData createJavaScript() {
        // A missing device or blank id returns null, so the caller must check before using the
        // result.
        if (deviceJsonInfo == null || deviceJsonInfo.baseInfo == null
                || UpDeviceHelper.isBlank(deviceJsonInfo.baseInfo.deviceId())) {
            NebulaLog.logger().error("The UpDevice is NULL. Do Nothing.");
            return null;
        }

        final JSONObject json = new JSONObject();
        // Defaults to an empty string, so a null byte array still yields a payload with mac and an
        // empty encode field.
        String encode = "";
        if (data != null) {
            encode = BinaryHelper.bytesToHexString(data);
        }
        json.put("mac", deviceJsonInfo.baseInfo.deviceId());
        json.put("encode", encode);

        return new JsonData("publishBleRealTimeDataChange", json);
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void setDeviceBleHistoryInfo(DeviceBleHistoryInfo info) {

    }
}
