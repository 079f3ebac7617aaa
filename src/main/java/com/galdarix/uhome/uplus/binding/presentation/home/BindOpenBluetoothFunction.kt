/*
 * Mapping function that discards its string input and returns the observable from
 * BluetoothTool.openBLE, so the chain continues with the Boolean outcome of opening Bluetooth.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.bluetooth.BluetoothTool

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object BindOpenBluetoothFunction : Function<String, ObservableSource<out Boolean>> {
    override fun apply(t: String): ObservableSource<out Boolean> {
        return BluetoothTool.openBLE()
    }
}
