/*
 * Argument-free callback signalling only that the device list was refreshed.
 */
package com.galdarix.uhome.uplus.business.device;

public interface DeviceListRefreshListener {


    /**
     * 设备列表发生变化，就调用此函数
     */
    void onDeviceRefresh();
}
