/*
 * RxJava mapping function that ignores its incoming string and switches the stream to the result
 * of running the simple Bluetooth binding use case.
 */
package com.galdarix.uhome.uplus.binding.presentation.home

import com.galdarix.uhome.uplus.binding.domain.usecase.BindByBluetoothSimple

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object BindBySimpleBluetoothFunction :
    Function<String, ObservableSource<out BindByBluetoothSimple.ResponseValue>> {
    override fun apply(t: String): ObservableSource<out BindByBluetoothSimple.ResponseValue> {
        return BindByBluetoothSimple().executeUseCase()
    }
}
