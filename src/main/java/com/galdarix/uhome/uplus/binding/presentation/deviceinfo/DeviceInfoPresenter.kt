/*
 * Chooses which device-info presenter the screen uses, based on bind data cached in
 * DeviceBindDataCache, and hands it to the view. The class keeps the constructor values but does
 * no further work after init.
 */
package com.galdarix.uhome.uplus.binding.presentation.deviceinfo

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

internal class DeviceInfoPresenter(var context: Context, var view: DeviceInfoContract.View,
                                   var position: Int) {

    init {
        val productInfo = DeviceBindDataCache.getInstance().productInfo

        // The checks run in order. For example, a "BLEMesh" bind type with isBleBatchBind true
        // still gets BleMeshDeviceInfoPresenter. Anything that matches none of the checks gets the
        // base presenter.
        val presenter = when {
            productInfo.bindType == "gatewayLink" -> SlaveDeviceInfoPresenter(context, view, position)
            DeviceBindDataCache.getInstance().productInfo.bindType == "BLEMesh" -> BleMeshDeviceInfoPresenter(context, view, position)
            DeviceBindDataCache.getInstance().isBleBatchBind -> BleBatchBindDeviceInfoPresenter(context, view, position)
            else -> DeviceInfoBasePresenter(context, view, position)
        }

        view.setPresenter(presenter)
    }
}
