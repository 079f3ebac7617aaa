/*
 * Reports whether a device's type id matches either of two fixed type ids, logging the id it
 * checked; a null device yields false.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.updeviceinit.Log;

public class DataHelper {

    /**
     * 根据typeid来判断是否为子设备
     * 返回true 设备为子设备
     */
    public static boolean isWashChildDevice(DeviceInfo deviceInfo) {
        if(deviceInfo == null){
           Log.logger().info("UpDeviceInitKit isWashChildDevice deviceInfo is null");
           return  false;
        }
        String deviceTypeId = deviceInfo.getTypeId();
        Log.logger().info("UpDeviceInitKit isWashChildDevice is typeId {}",deviceTypeId);

        // The comparison ignores case, and a null type id matches neither string, so the result is
        // false.
        return "201c51890c31c308050100218007610000000001000000000000000000000040".equalsIgnoreCase(deviceTypeId)   || "201c51890c31c308050100218007610000000002000000000000000000000040".equalsIgnoreCase(deviceTypeId);
    }
}
