/*
 * Narrows the base helper's check for a Wi-Fi connection to three conditions and returns the first
 * one that fails, in a fixed order: the Wi-Fi switch, then the location switch, then the location
 * permission. Only when all three pass does it report ALL_PERMISSION_AND_SWITCH_ENABLE.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.content.Context

/**
 * wifi连接，只判断wifi的开关、位置开关、定位权限
 */
class WifiConnectSwitchPermissionHelper(context: Context, callback: (CheckPermissionAndSwitchHelper.PermissionAndSwitchState) -> Unit) :
    CheckPermissionAndSwitchHelper(context, callback) {

    override fun judgeSwitchIsOpenAndCheckPermission(): CheckPermissionAndSwitchHelper.PermissionAndSwitchState {
        // Both location results are read before the Wi-Fi test, so they are queried even when
        // Wi-Fi being off decides the result.
        val hasLocationPermission = checkLocationPermission()
        val isLocationEnable = isLocationEnable()

        return when {
            !isWifiEnable() -> CheckPermissionAndSwitchHelper.PermissionAndSwitchState.WIFI_NOT_ENABLE
            !isLocationEnable -> CheckPermissionAndSwitchHelper.PermissionAndSwitchState.LOCATION_NOT_ENABLE
            !hasLocationPermission -> CheckPermissionAndSwitchHelper.PermissionAndSwitchState.LOCATION_PERMISSION_DISALLOWED
            else -> CheckPermissionAndSwitchHelper.PermissionAndSwitchState.ALL_PERMISSION_AND_SWITCH_ENABLE
        }
    }
}
