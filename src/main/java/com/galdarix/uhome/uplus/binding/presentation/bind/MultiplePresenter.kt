/*
 * Extends the common bind presenter for the multi-device bind screen. When binding starts it runs
 * the shared start logic, then starts the loading animation and hides the connected-count views.
 * It also snapshots the signed-in user's current devices (ID and name) into the shared bind data
 * cache.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.content.Context
import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection

open class MultiplePresenter(context: Context, private val multipleView: BindContract.MultipleView) : BindPresenter(context, multipleView) {

    override fun startBind() {
        // The base start logic runs before the view changes, and the device snapshot is taken
        // last.
        super.startBind()
        multipleView.showMultipleView()
        multipleView.hideConnectedWidget()

        // 缓存用户设备
        cacheUserDeviceList()
    }

    private fun cacheUserDeviceList() {
        val userDeviceList = ArrayList<BindDeviceInfo>()
        val userDomain = UpUserDomainInjection.provideUserDomain()
        // A null list from the user domain still stores an empty list in the cache.
        userDomain.user.getDeviceList(null)?.forEach { device ->
            val bindDeviceInfo = BindDeviceInfo(device.deviceId())
            bindDeviceInfo.deviceName = device.deviceName()
            userDeviceList.add(bindDeviceInfo)
        }
        // Replaces the cached user device list in the process-wide DeviceBindDataCache singleton.
        DeviceBindDataCache.getInstance().setUserDeviceList(userDeviceList)
    }

}
