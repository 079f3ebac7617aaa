/*
 * Turns the default Bluetooth adapter on in two ways. The callback version installs the shared
 * BluetoothReceiver listeners, registers a receiver for state changes and calls enable(). It then
 * reports OPEN or CLOSE once, unregistering the receiver on whichever path finishes the attempt.
 * The Observable version calls enable() and then polls isEnabled on the io scheduler until it
 * reads true or the retries run out.
 */
package com.galdarix.uhome.uplus.binding.domain.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import com.galdarix.uhome.uplus.binding.domain.usecase.UnitException
import com.galdarix.uhome.uplus.binding.util.Log
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BluetoothTool {
    companion object {
        fun openBLE(context: Context, callback: BluetoothStatusCallback) {
            val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
            // An adapter that is already enabled skips the receiver entirely and reports OPEN
            // right away.
            if (defaultAdapter != null && !defaultAdapter.isEnabled) {
                // The listeners are set before the receiver is registered, so even an early
                // broadcast finds them. They replace any listeners another caller set.
                BluetoothReceiver.setOnOpenListener(object : BluetoothReceiver.OnOpenListener {
                    override fun onBluetoothOpen(receiver: BroadcastReceiver) {
                        // Unregistering here stops the receiver after the first on or off
                        // transition, so the callback fires only once for that transition.
                        context.unregisterReceiver(receiver)
                        callback.statusCallback(Status.OPEN)
                    }
                })
                BluetoothReceiver.setOnCloseListener(object : BluetoothReceiver.OnCloseListener {
                    override fun onBluetoothClose(receiver: BroadcastReceiver) {
                        context.unregisterReceiver(receiver)
                        callback.statusCallback(Status.CLOSE)
                    }
                })
                val intentFilter = IntentFilter()
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
                val receiver = BluetoothReceiver()
                context.registerReceiver(receiver, intentFilter)
                // A failed or refused enable unregisters the receiver and reports CLOSE, since no
                // state broadcast will arrive.
                try {
                    // enable() is proxied at build time by the BluetoothAdapterTool hook
                    if (!defaultAdapter.enable()) {
                        context.unregisterReceiver(receiver)
                        callback.statusCallback(Status.CLOSE)
                    }
                } catch (e: Exception) {
                    Log.logger().debug("BindingDevice BluetoothTool openBLE1 fail, exception : " + e.message)
                    context.unregisterReceiver(receiver)
                    callback.statusCallback(Status.CLOSE)
                }
            } else {
                callback.statusCallback(Status.OPEN)
            }
        }

        fun openBLE(): Observable<Boolean> {
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                ?: return Observable.error(Exception("BluetoothAdapter is null!!"))

            // If the adapter is already on, this emits true immediately without polling.
            if (bluetoothAdapter!!.isEnabled) {
                return Observable.just(true)
            }

            try {
                // enable() is proxied at build time by the BluetoothAdapterTool hook
                bluetoothAdapter.enable()
            } catch (e: Exception) {
                // An exception from enable() is only logged. The polling below still decides the
                // result.
                Log.logger()
                    .debug("BindingDevice BluetoothTool openBLE2 fail, exception : " + e.message)
            }

            var count = 0
            // Each attempt re-checks isEnabled on an io thread. A false reading throws
            // BLE_NOT_OPEN, which triggers retryWhen.
            return Observable.just("").subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map<Boolean> {
                    if (!bluetoothAdapter!!.isEnabled) {
                        throw UnitException(UnitException.Error.BLE_NOT_OPEN)
                    }
                    true
                }.retryWhen { throwableObservable ->
                    throwableObservable.flatMap { throwable ->
                        count++
                        if (count < 10) {
                            Observable.timer(500,TimeUnit.MILLISECONDS)
                        } else {
                            Observable.error(throwable)
                        }
                    }
                }
        }
    }
}
