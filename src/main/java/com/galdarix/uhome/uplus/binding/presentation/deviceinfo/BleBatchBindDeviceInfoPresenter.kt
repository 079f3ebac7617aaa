/*
 * Gives the device-info screen a delete control for devices bound in a BLE batch, and logs each
 * delete click before passing it to the base presenter's delete methods.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.content.Context

import com.galdarix.uhome.uplus.binding.util.Log

internal class BleBatchBindDeviceInfoPresenter(context: Context, view: DeviceInfoContract.View, position: Int)
    : DeviceInfoBasePresenter(context, view, position) {

    override fun start() {
        super.start()

        // The delete view is shown after super.start() has run, and it is the only extra control
        // this subtype shows.
        view.showDeleteDeviceView()

        Log.logger().debug("BindingDevice BleBatchBindDeviceInfo start multipleInfo.deviceId = ${multipleInfo.deviceId}")
    }

    override fun clickDeleteDevice() {
        Log.logger().debug("BindingDevice BleBatchBindDeviceInfo clickDeleteDevice")
        deleteDevice()
    }

    override fun clickDeleteLastDevice() {
        Log.logger().debug("BindingDevice BleBatchBindDeviceInfo clickDeleteLastDevice")
        deleteLastDevice()
    }
}
