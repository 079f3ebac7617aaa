/*
 * Reports binding-flow page transitions to BehaviorTrace, picking page identifiers from
 * BindPageUrl and reading bind type, SSID, switch type and a connected-WiFi flag from the shared
 * DeviceBindDataCache singleton. Every helper except gioQCJumpDeviceDetail goes through
 * gioSelectModelWiFiState, which passes control on to gioSelectModelSwitchType. Each BehaviorTrace
 * call is skipped while its api is null.
 */
package com.galdarix.uhome.uplus.binding.behavior

import com.galdarix.uhome.upbase.AppContext
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.wifi.NetworkType
import com.galdarix.uhome.uplus.binding.domain.wifi.WifiHelper

/**
 * 配网密码页面埋点
 * */
fun gioJumpWifiConnectPage(discoverId: String? = null, isDialog: Boolean = false, offlineDeviceId: String? = null) {
    val productInfo = DeviceBindDataCache.getInstance().productInfo
    val notifyUrl = if (isDialog) BindPageUrl.BIND_CONFIG_PWD_POP.url else BindPageUrl.BIND_CONFIG_PWD.url
    // Both branches report the WiFi state. Only other bind types, including a null bindType, also
    // send deviceSettingResult. For example, "softap" matches because the check ignores case, so
    // it skips that call.
    if ("BLE&SoftAP".equals(productInfo.bindType, ignoreCase = true) || "SoftAP".equals(productInfo.bindType, ignoreCase = true)) {
        gioSelectModelWiFiState(notifyUrl, discoverId, offlineDeviceId)
    } else {
        gioSelectModelWiFiState(notifyUrl, discoverId, offlineDeviceId)
        BehaviorTrace.api?.deviceSettingResult(notifyUrl, discoverId)

    }
}


/**
 * 绑定进度页面埋点
 * */
fun gioJumpBindingPage(discoverId: String? = null) {
    val productInfo = DeviceBindDataCache.getInstance().productInfo

    if ("BLE&SoftAP".equals(productInfo.bindType, ignoreCase = true) || "SoftAP".equals(productInfo.bindType, ignoreCase = true)) {
        gioSelectModelWiFiState(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, discoverId)
        val ssid = DeviceBindDataCache.getInstance().bindingInfo.ssid
        // The fixed codes "1" and "0" go with the cached SSID. The QR path in
        // gioQCJumpDeviceDetail sends null for the first code and for the SSID instead.
        BehaviorTrace.api?.networkSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, "1", "0", discoverId, ssid)
        BehaviorTrace.api?.deviceSettingResult(BindPageUrl.SHOW_BIND_PROCESS_NATIVE.url, discoverId)
    } else {
        gioSelectModelWiFiState(BindPageUrl.SHOW_BIND_PROCESS.url, discoverId)
    }


}

/**
 *  扫码绑定跳转设备详情埋点
 *  */
fun gioQCJumpDeviceDetail(discoverId: String) {
    BehaviorTrace.api?.selectModelWiFiState(BindPageUrl.DEVICE_DETAIL_CONTROL.url, discoverId)
    BehaviorTrace.api?.selectModelResult(BindPageUrl.DEVICE_DETAIL_CONTROL.url, discoverId, "0")
    BehaviorTrace.api?.networkSettingResult(BindPageUrl.DEVICE_DETAIL_CONTROL.url, null, "0", discoverId, null)
    BehaviorTrace.api?.deviceSettingResult(BindPageUrl.DEVICE_DETAIL_CONTROL.url, discoverId)
}


//#region wifi设备的信息结果
fun gioSelectModelWiFiState(gotoUrl: String?, discoverId: String? = null, offlineDeviceId: String? = null) {


    BehaviorTrace.api?.selectModelWiFiState(gotoUrl, discoverId, offlineDeviceId)
    if (DeviceBindDataCache.getInstance().isHasConnectedWiFi) {
        gioSelectModelSwitchType(gotoUrl, discoverId, "0")
    } else {
        // 当前为 WiFi 网络时记录已连接状态并上报
        if (WifiHelper.getNetworkType(AppContext.getContext()) === NetworkType.WIFI) {
            // This flag is set to true here and cleared nowhere in this file. When the device is
            // not on WiFi and the flag is unset, only selectModelWiFiState is reported.
            DeviceBindDataCache.getInstance().isHasConnectedWiFi = true
            gioSelectModelSwitchType(gotoUrl, discoverId, "0")
        }
    }


}

fun gioSelectModelSwitchType(gotoUrl: String?, discoverId: String?, submitType: String?) {
    // selectModelResult is sent only when the cached switchType is exactly "0". A null or any
    // other value drops it silently.
    if ("0" == DeviceBindDataCache.getInstance().bindingInfo.switchType) {
        BehaviorTrace.api?.selectModelResult(gotoUrl, discoverId, submitType)
    }

}
//#endregion
