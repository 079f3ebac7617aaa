/*
 * Discovery callback interface: an implementer receives a DiscoverDevInfo each time a device is
 * added, removed or updated.
 */
package com.galdarix.uhome.uplus.updiscoverdevice

import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo

interface DeviceSearchListener {
    /**
     * 设备新增
     */
    fun onDeviceAdd(discoverDevInfo: DiscoverDevInfo)

    /**
     * 设备移除
     */
    fun onDeviceRemove(discoverDevInfo: DiscoverDevInfo)

    /**
     * 设备更新
     */
    fun onDeviceUpdate(discoverDevInfo: DiscoverDevInfo)

}
