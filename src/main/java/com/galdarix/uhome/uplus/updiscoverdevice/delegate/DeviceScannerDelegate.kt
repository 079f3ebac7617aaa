/*
 * Places the device scanner behind an interface. A scan is started with an optional callback, and
 * scanner events reach listeners added through addListener. Found devices are read from
 * configurableDevices, which may be null.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate

import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener

interface DeviceScannerDelegate {

    /**
     * 配网设备列表
     */
    val configurableDevices: List<ConfigurableDevice>?

    /**
     * 开始扫描可配设备
     */
    fun startScanConfigurableDevice(callback: IuSDKCallback?)


    /**
     * 添加Device Scanner 事件监听
     */
    fun addListener(listener: IDeviceScannerListener)


    /**
     * Enable soft ap device scan. false表示关闭AP设备扫描 true表示开启。
     */
    fun enableSoftapScan(enable: Boolean)

}
