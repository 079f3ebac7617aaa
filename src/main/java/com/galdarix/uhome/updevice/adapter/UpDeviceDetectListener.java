/*
 * Receives batches of devices as they are discovered or lost.
 */
package com.galdarix.uhome.updevice.adapter;

import java.util.List;

public interface UpDeviceDetectListener {

    /**
     * 发现新设备
     */
    void onFind(List<UpDeviceBaseInfo> deviceInfoList);

    /**
     * 设备丢失
     */
    void onLose(List<UpDeviceBaseInfo> deviceInfoList);

}
