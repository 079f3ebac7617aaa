/*
 * Forwards the device scanner's add, update and remove callbacks to registered
 * OnConfigDiscoverListener instances. startScan registers this object as the DeviceScanner
 * singleton's listener. Each callback ignores devices without a devId. Adds and updates go through
 * MaskMapping and DiscoverChannel to a discover object that filters the device and resolves its
 * SDKDiscoverInfo before listeners hear of it. An update for a device that Discoverer does not
 * already know is handled as an add.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.uplus.binding.util.Log
import com.galdarix.uhome.usdk.scanner.ConfigStatus
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.DeviceScanner
import com.galdarix.uhome.usdk.scanner.IDeviceScannerListener

class SDKDiscoverManager : IDeviceScannerListener {
    /**
     * Registered listeners, kept free of duplicates by addOnConfigDiscoverListener; every
     * notification walks them in registration order.
     */
    private val listenerList = mutableListOf<OnConfigDiscoverListener>()
    /**
     * 启动扫描
     */
    fun startScan() {
        // Only registers this manager as the scanner's listener; scan events then arrive through
        // onDeviceAdd, onDeviceUpdate and onDeviceRemove.
        DeviceScanner.getSingleInstance().setListener(this)
    }

    fun stopScan() {
        // The stop result is only logged, using the callback result's name and error ids; no state
        // here changes.
        DeviceScanner.getSingleInstance()
            .stopScanConfigurableDevice {
                Log.logger()
                    .debug("BindingDevice SDKDiscoverManager stopScan result=${it.name},${it.errorId},${it.secondErrorId}")
            }
    }

    /**
     * 添加设备
     */
    override fun onDeviceAdd(p0: ConfigurableDevice?) {
        Log.logger()
            .debug("BindingDevice SDKDiscoverManager add={},{},{},{},{},{},{},{},{}", p0?.devId,
                p0?.configStatus,
                p0?.configType,
                p0?.type?.id,
                p0?.middleType,
                p0?.appTypeName,
                p0?.controlState,
                p0?.productCode,
                p0?.wifiFreqBrand?.value
            )
        // The safe call makes isNullOrEmpty true when p0 itself is null, so the !! below is
        // reached only with a non-null device.
        if (!p0?.devId.isNullOrEmpty()) {
            addDevice(p0!!)
        }
    }

    /**
     * Device update: updates a known device, otherwise adds it
     */
    override fun onDeviceUpdate(p0: ConfigurableDevice?) {
        Log.logger()
            .debug("BindingDevice SDKDiscoverManager Update={},{},{},{},{},{},{},{},{}", p0?.devId,
                p0?.configStatus,
                p0?.configType,
                p0?.type?.id,
                p0?.middleType,
                p0?.appTypeName,
                p0?.controlState,
                p0?.productCode,
                p0?.wifiFreqBrand?.value
            )
        if (!p0?.devId.isNullOrEmpty()) {
            // A known device is found by the last four characters of its devId; a null result
            // sends the device down the add path instead.
            val discoverInfoByID = getSDKDiscoverInfo(p0!!.devId)
            if (discoverInfoByID != null) {
                updateDevice(p0)
            } else {
                addDevice(p0)
            }
        }
    }

    /**
     * Delete device
     */
    override fun onDeviceRemove(p0: ConfigurableDevice?) {
        Log.logger()
            .debug("BindingDevice SDKDiscoverManager remove={},{},{},{},{},{},{},{}", p0?.devId,
                p0?.configStatus,
                p0?.configType,
                p0?.type?.id,
                p0?.middleType,
                p0?.appTypeName,
                p0?.controlState,
                p0?.productCode
            )
        if (!p0?.devId.isNullOrEmpty()) {
            removeDevice(p0!!)
        }

    }

    /**
     * Resolve the device resource and notify listeners of an added device
     * @param device ConfigurableDevice
     */
    private fun addDevice(device: ConfigurableDevice) {
        // A device with no mask mapping, or a mapping with no discover channel, is dropped without
        // notifying any listener.
        val maskMapping = MaskMapping.getMaskMapping(device)
        if (maskMapping != null) {
            val channel = DiscoverChannel.getDiscoverChannel(maskMapping.id)
            if (channel != null) {
                val discover = channel.create<ConfigurableDevice, SDKDiscoverInfo>()
                // Devices the channel's filter rejects produce no notification; accepted ones
                // notify from the getResource callback, so listeners hear whenever that callback
                // runs.
                if (discover.filter(device)) {
                    discover.getResource(device) {
                        notifyDataAdd(it)
                    }
                }
            }
        }
    }


    /**
     * Resolve the device resource and notify listeners of an updated device
     * @param device ConfigurableDevice
     */
    private fun updateDevice(device: ConfigurableDevice) {
        val maskMapping = MaskMapping.getMaskMapping(device)
        if (maskMapping != null) {
            val channel = DiscoverChannel.getDiscoverChannel(maskMapping.id)
            if (channel != null) {
                val discover = channel.create<ConfigurableDevice, SDKDiscoverInfo>()
                // A BLE device in the trigger-configurable state is removed instead of updated
                if (discover is BLEDiscover && device.configStatus == ConfigStatus.TRIGGER_CONFIG_ABLE) {
                    // The return skips the filter and getResource, so listeners get a removal
                    // rather than an update for this device.
                    removeDevice(device)
                    return
                }
                if (discover.filter(device)) {
                    discover.getResource(device) {
                        notifyDataUpdate(it)
                    }
                }
            }
        }
    }

    /**
     * Notify listeners that the device was removed
     * @param device ConfigurableDevice
     */
    private fun removeDevice(device: ConfigurableDevice) {
        // The SDKDiscoverInfo is built only to derive its id, because listeners receive just the
        // id on removal.
        val sdkDiscoverInfo = SDKDiscoverInfo(device)
        notifyDataRemove(sdkDiscoverInfo.id)
    }

    /**
     * Use the last 4 characters of the uSDK devId to find the known uSDK discover info
     * @param devId String
     * @return SDKDiscoverInfo?
     */
    private fun getSDKDiscoverInfo(devId: String): SDKDiscoverInfo? {
        // Example: devId "ABCDEFGH" gives key "EFGH". A devId of four characters or fewer returns
        // null, so onDeviceUpdate adds it again rather than updating it.
        return if (devId.length > 4) {
            val id = devId.substring(devId.length - 4)
            Discoverer.getDiscoverInfoById(id)?.sdkDiscoverInfo
        } else null
    }

    /**
     * Notification equipment increased
     * @param sdkDiscoverInfo SDKDiscoverInfo
     */
    private fun notifyDataAdd(sdkDiscoverInfo: SDKDiscoverInfo) {
        listenerList.forEach { onConfigDiscoverListener ->
            onConfigDiscoverListener.onSDKDeviceAdd(sdkDiscoverInfo)
        }
    }

    /**
     * Notification equipment update
     * @param sdkDiscoverInfo SDKDiscoverInfo
     */
    private fun notifyDataUpdate(sdkDiscoverInfo: SDKDiscoverInfo) {
        listenerList.forEach { onConfigDiscoverListener ->
            onConfigDiscoverListener.onSDKDeviceUpdate(sdkDiscoverInfo)
        }
    }

    /**
     * Notification equipment deletion
     * @param discoverId String
     */
    private fun notifyDataRemove(discoverId: String) {
        listenerList.forEach { onConfigDiscoverListener ->
            onConfigDiscoverListener.onSDKDeviceRemove(discoverId)
        }
    }

    /**
     * Add device listening
     * @param listener OnConfigDiscoverListener
     */
    fun addOnConfigDiscoverListener(listener: OnConfigDiscoverListener) {
        // The contains check keeps a listener registered at most once, so it is notified once per
        // event.
        if (!listenerList.contains(listener))
            listenerList.add(listener)
    }

    /**
     * Delete device monitoring
     * @param listener OnConfigDiscoverListener
     */
    fun removeConfigDiscoverListener(listener: OnConfigDiscoverListener) {
        if (listenerList.contains(listener))
            listenerList.remove(listener)
    }
}
