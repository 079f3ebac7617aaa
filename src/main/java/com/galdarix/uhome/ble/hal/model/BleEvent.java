/*
 * Event with a type and a code; RequestQueue reacts only when the code equals
 * BluetoothAdapter.STATE_OFF.
 */
package com.galdarix.uhome.ble.hal.model;

public class BleEvent {

    public int type;
    public int code;

    public BleEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
