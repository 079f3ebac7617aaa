/*
 * Relays system Bluetooth state broadcasts to listeners kept in the companion object. Each slot
 * holds one listener, so setting one replaces the last. onReceive picks the close or open listener
 * from the new state and passes itself along, so the listener can unregister it.
 */
package com.galdarix.uhome.uplus.binding.domain.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BluetoothReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Static, so every receiver instance and every caller shares these two listener slots.
         */
        private var openListener: OnOpenListener? = null
        private var closeListener: OnCloseListener? = null

        fun setOnOpenListener(openListener: OnOpenListener) {
            this.openListener = openListener
        }

        fun setOnCloseListener(closeListener: OnCloseListener) {
            this.closeListener = closeListener
        }

        fun removeOnOpenListener(openListener: OnOpenListener) {
            // The identity check keeps an owner from clearing a listener that a newer caller has
            // since installed.
            if (this.openListener === openListener) {
                this.openListener = null
            }
        }

        fun removeOnCloseListener(closeListener: OnCloseListener) {
            if (this.closeListener === closeListener) {
                this.closeListener = null
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        val action: String? = intent.action
        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // A missing extra yields 0, which matches neither branch. The turning-on and
            // turning-off states also land in else and are ignored.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    0)) {
                BluetoothAdapter.STATE_OFF -> {
                    closeListener?.onBluetoothClose(this)
                }

                BluetoothAdapter.STATE_ON -> {
                    openListener?.onBluetoothOpen(this)
                }

                else -> {
                    // do nothing
                }
            }
        }

    }


    interface OnOpenListener {
        fun onBluetoothOpen(receiver: BroadcastReceiver)
    }

    interface OnCloseListener {
        fun onBluetoothClose(receiver: BroadcastReceiver)
    }
}
