/*
 * Polls, once a second on the main thread, the fine-location permission and the location, Wi-Fi
 * and Bluetooth switches, and passes one combined state to the callback.
 * startCheckPermissionAndSwitch begins the timer only when no subscription is held.
 * stopCheckPermissionAndSwitch disposes of it and clears it, so a later start can begin again.
 * Each tick calls judgeSwitchIsOpenAndCheckPermission, which runs all four checks and reports the
 * first failing one in a fixed priority.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager
import android.provider.Settings

import com.galdarix.uhome.uplus.binding.util.CustomPermissionTool
import com.galdarix.uhome.uplus.binding.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

open class CheckPermissionAndSwitchHelper(
    private val context: Context,
    private val callback: (state: PermissionAndSwitchState) -> Unit
) {
    private var disposable: Disposable? = null

    fun startCheckPermissionAndSwitch() {
        // The held disposable serves as the running flag, so repeated starts never stack a second
        // timer.
        if (disposable != null) {
            return
        }
        this.startTiming()
    }

    fun stopCheckPermissionAndSwitch() {
        disposable?.dispose()
        // Resetting to null is what lets a later startCheckPermissionAndSwitch create a new timer.
        disposable = null
    }

    private fun startTiming() {
        // With DELAY 0 the first check runs at once, then every PERIOD of 1000 ms; results are
        // delivered on the main thread.
        disposable = Observable.interval(DELAY, PERIOD, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback(judgeSwitchIsOpenAndCheckPermission())
                },
                { e -> Log.logger().debug("BindingDevice startTiming error={}", e) }
            )

    }

    open fun judgeSwitchIsOpenAndCheckPermission(): PermissionAndSwitchState {
        val checkLocationPermission = checkLocationPermission()
        val locationEnable = isLocationEnable()
        val wifiEnable = isWifiEnable()
        val bleEnable = isBleEnable()
        // Order sets priority. For example, permission denied with every switch off gives
        // LOCATION_PERMISSION_DISALLOWED, Wi-Fi off with Bluetooth on gives WIFI_NOT_ENABLE, and
        // both off gives BLE_AND_WIFI_NOT_ENABLE rather than either single state.
        return when {
            !checkLocationPermission ->
                PermissionAndSwitchState.LOCATION_PERMISSION_DISALLOWED
            !locationEnable ->
                PermissionAndSwitchState.LOCATION_NOT_ENABLE
            !wifiEnable && !bleEnable ->
                PermissionAndSwitchState.BLE_AND_WIFI_NOT_ENABLE
            !bleEnable ->
                PermissionAndSwitchState.BLE_NOT_ENABLE
            !wifiEnable ->
                PermissionAndSwitchState.WIFI_NOT_ENABLE
            else ->
                PermissionAndSwitchState.ALL_PERMISSION_AND_SWITCH_ENABLE
        }
    }

    protected fun checkLocationPermission(): Boolean {
        return CustomPermissionTool.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    protected fun isLocationEnable(): Boolean {
        // If the location mode setting is missing, the exception is caught and the switch counts
        // as off.
        try {
            // 检测定位开关
            if (Settings.Secure.getInt(
                    context.contentResolver,
                    Settings.Secure.LOCATION_MODE
                ) != android.provider.Settings.Secure.LOCATION_MODE_OFF
            ) {
                return true
            }
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    protected fun isWifiEnable(): Boolean {
        // A null service, or one that is not a WifiManager, counts as Wi-Fi off.
        val wifiSystemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE)
        (wifiSystemService as? WifiManager)?.let {
            return it.isWifiEnabled
        } ?: return false
    }

    private fun isBleEnable(): Boolean {
        // A null default adapter, as on a device without Bluetooth, counts as off.
        BluetoothAdapter.getDefaultAdapter()?.let {
            return it.isEnabled
        } ?: return false
    }

    enum class PermissionAndSwitchState {
        /**
         * judgeSwitchIsOpenAndCheckPermission never returns NONE.
         */
        NONE,
        ALL_PERMISSION_AND_SWITCH_ENABLE,
        LOCATION_PERMISSION_DISALLOWED,
        LOCATION_NOT_ENABLE,
        BLE_NOT_ENABLE,
        WIFI_NOT_ENABLE,
        BLE_AND_WIFI_NOT_ENABLE,
    }

    companion object {
        const val DELAY = 0L
        const val PERIOD = 1000L
    }
}
