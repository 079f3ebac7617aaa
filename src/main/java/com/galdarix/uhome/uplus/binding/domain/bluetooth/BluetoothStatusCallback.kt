/*
 * Receives the final OPEN or CLOSE result of a Bluetooth enable attempt.
 */
package com.galdarix.uhome.uplus.binding.domain.bluetooth

interface BluetoothStatusCallback {
    fun statusCallback(status: Status)
}
