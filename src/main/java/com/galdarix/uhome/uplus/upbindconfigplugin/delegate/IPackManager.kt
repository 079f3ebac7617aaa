/*
 * Contract for binding, connecting to and watching devices by deviceId. Most calls report their
 * outcome through Kotlin lambdas instead of return values, and failures arrive as a BindFailure.
 * The two state queries answer synchronously instead, with nullable results.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.delegate

import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess
import com.galdarix.uhome.uplus.upbindconfigplugin.protocol.DeviceInfo
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo

interface IPackManager {

    /**
     * The outcome arrives through the lambdas as either a BindSuccess or a BindFailure.
     */
    fun bindDeviceWithoutWifi(deviceId: String,
                              successCallback: (success: BindSuccess) -> Unit,
                              failCallback: (failure: BindFailure) -> Unit)


    /**
     * qcConnect and qcDisconnect take only a failure callback, so success is never reported to the
     * caller.
     */
    fun qcConnect(deviceId: String, isManualConfig: Boolean, failCallback: (failure: BindFailure) -> Unit)

    fun qcDisconnect(deviceId: String, failCallback: (failure: BindFailure) -> Unit)

    /**
     * Takes three separate callbacks: a timeout with no payload, DeviceInfo updates, and a
     * BindFailure.
     */
    fun setDeviceListener(deviceId: String,
                          timeoutCallback: () -> Unit,
                          deviceInfoCallback: (deviceInfo: DeviceInfo) -> Unit,
                          failCallback: (failure: BindFailure) -> Unit)

    fun removeDeviceListener(deviceId: String, failCallback: (failure: BindFailure) -> Unit)

    /**
     * Answered synchronously, unlike the callback-based calls; null when the device is unknown.
     */
    fun getDeviceControlState(deviceId: String): ControlState?

    fun getDeviceOnlineStateV2(deviceId: String): OnlineStateV2?

    fun updateRouterInfo(wiFiInfo: WiFiInfo,
                         deviceId: String,
                         successCallback: () -> Unit,
                         failCallback: (failure: BindFailure) -> Unit)


    /**
     * Unlike the other calls, this failure callback carries no BindFailure.
     */
    fun getConfigRouterInfo(successCallback: (success: WiFiInfo) -> Unit, failCallback: () -> Unit)

}
