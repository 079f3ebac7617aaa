/*
 * Lancet proxy around BluetoothAdapter.enable that accepts a nullable adapter. It logs any failure
 * and shows a Bluetooth-enable dialog when the failure is a SecurityException naming
 * BLUETOOTH_CONNECT. It then rethrows. OpenBleRunnable calls it directly.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.bluetooth.BluetoothAdapter
import android.text.TextUtils

import com.galdarix.uhome.uplus.hook.ShowDialogUtil
import com.galdarix.uhome.uplus.log.Log

import me.ele.lancet.base.annotations.Proxy
import me.ele.lancet.base.annotations.TargetClass

internal class OpenBleLancet {

    companion object {
        @Proxy("enable")
        @TargetClass("android.bluetooth.BluetoothAdapter")
        @JvmStatic
        fun com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(mBluetoothAdapter: BluetoothAdapter?): Boolean {
            try {
                // A null adapter fails here with NullPointerException, which is caught below,
                // logged without a dialog, and rethrown.
                return mBluetoothAdapter!!.enable()
            } catch (e: Exception) {
                val msg = e.message
                if (e is SecurityException && !TextUtils.isEmpty(msg) && msg!!.contains("android.permission.BLUETOOTH_CONNECT")) {
                    //弹出系统开启蓝牙弹窗
                    ShowDialogUtil.bleEnableDialog()
                }
                Log.logger().error("BluetoothAdapterTool enable Exception", e)
                // The exception is rethrown so callers still see the failure after the dialog and
                // log.
                throw e
            }
        }
    }
}
