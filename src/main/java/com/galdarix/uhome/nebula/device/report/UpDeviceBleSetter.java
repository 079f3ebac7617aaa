/*
 * Declares the two setters a BLE notifier needs: one for BLE history info and one for a raw
 * message byte array.
 */
package com.galdarix.uhome.nebula.device.report;

import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;

public interface UpDeviceBleSetter {
    void setDeviceBleHistoryInfo(DeviceBleHistoryInfo bleHistoryInfo);
    void setData(byte[] message);
}
