/*
 * Lancet proxy for BluetoothAdapter.enable calls. Failures are logged and rethrown. When the
 * failure is a SecurityException whose message names the BLUETOOTH_CONNECT permission, a
 * Bluetooth-enable dialog is shown first.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.bluetooth.BluetoothAdapter
import android.text.TextUtils

import com.galdarix.uhome.uplus.hook.ShowDialogUtil
import com.galdarix.uhome.uplus.log.Log

import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal class BindHomePresenterLancet {

    companion object {
        @Proxy("enable")
        @TargetClass("android.bluetooth.BluetoothAdapter")
        @JvmStatic
        fun com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(mBluetoothAdapter: BluetoothAdapter): Boolean {
            return try {
                mBluetoothAdapter.enable()
            } catch (e: Exception) {
                val msg = e.message
                // The dialog needs all three checks. For example, a SecurityException with a null
                // or empty message skips the dialog but is still logged and rethrown.
                if (e is SecurityException && !TextUtils.isEmpty(msg) && msg!!.contains("android.permission.BLUETOOTH_CONNECT")) {
                    //弹出系统开启蓝牙弹窗
                    ShowDialogUtil.bleEnableDialog()
                }
                Log.logger().error("BluetoothAdapterTool enable Exception", e)
                // Rethrowing leaves the caller's view of the failure unchanged; the proxy only
                // adds the dialog and the log.
                throw e
            }
        }
    }
}
