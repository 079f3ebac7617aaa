/*
 * Provider set through setBindDeviceProtocol. It reports the device list through a callback, not a
 * return value.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface IBindDeviceList {
    fun getDeviceList(callback: BindDeviceListCallback)
}
