/*
 * Declares two calls that start and cancel pulling history data from a BLE device, each returning
 * a string result.
 */
package com.galdarix.uhome.updevice.device;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

import io.reactivex.Observable;

public interface UpDeviceBLE {

    // 主动拉取ble设备历史数据
    Observable<UpDeviceResult<String>> fetchBLEHistoryData();

    // 主动取消拉取ble设备历史数据
    Observable<UpDeviceResult<String>> cancelFetchBLEHistoryData();


}
