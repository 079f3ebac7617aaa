/*
 * Callback that receives the device list from IBindDeviceList.getDeviceList.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface BindDeviceListCallback {
    fun callback(deviceList: List<BindDeviceInfo>)
}
