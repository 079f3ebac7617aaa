package com.galdarix.uhome.upvideoviewplugin.service.supportfile

import com.galdarix.uhome.updevice.UpDeviceInjection
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand
import com.galdarix.uhome.upvideoviewplugin.service.UpVideoViewPluginLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The camera device behind one video view (its viewIdentity is the device id), reached through
 * the current device layer. It sets the camera's private mode; leaving private mode wakes the
 * camera up before playback.
 */
class IotDeviceInjection(private val deviceId: String) {

    companion object {
        private const val PROTOCOL = "haier-usdk"
        private const val ATTR_PRIVATE_MODE = "privateMode"
        private const val TIMEOUT = 15
    }

    /**
     * Sends privateMode=true/false to the camera; the callback gets true on success, false when
     * the device is unknown or the command fails. It is called on the main thread.
     */
    fun setCameraPrivateMode(privateMode: Boolean, callback: (Boolean) -> Unit) {
        val device = UpDeviceInjection.getInstance().manager?.getDevice(PROTOCOL, deviceId)
        if (device == null) {
            UpVideoViewPluginLog.logger().info("setCameraPrivateMode no device: $deviceId")
            callback(false)
            return
        }
        device.executeCommand(DeviceCommand(ATTR_PRIVATE_MODE, privateMode.toString()), TIMEOUT)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it.isSuccessful) }, {
                UpVideoViewPluginLog.logger().info("setCameraPrivateMode error: $it")
                callback(false)
            })
    }
}
