/*
 * The outcome reported to BluetoothStatusCallback after trying to enable Bluetooth.
 */
package com.galdarix.uhome.uplus.binding.domain.bluetooth

enum class Status {
    OPEN, CLOSE
}
