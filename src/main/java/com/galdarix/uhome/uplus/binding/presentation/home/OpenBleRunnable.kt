/*
 * Runnable that turns on the default Bluetooth adapter when it is off, routing the enable call
 * through OpenBleLancet.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import android.bluetooth.BluetoothAdapter

import com.galdarix.uhome.uplus.binding.util.Log

internal object OpenBleRunnable : Runnable {
    override fun run() {
        try {
            // Any exception is caught below and logged at debug level. This covers a null adapter
            // on devices without Bluetooth and the exception rethrown by the proxy.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            if (!adapter.isEnabled) OpenBleLancet.com_galdarix_uhome_uplus_hook_BluetoothAdapterTool_enable(adapter)
        } catch (tr: Exception) {
            Log.logger().debug("BindingDevice openBLE is fail, exception : ${tr.message}")
        }
    }
}
