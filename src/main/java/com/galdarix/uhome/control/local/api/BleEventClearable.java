/*
 * Contract for objects that can drop their pending BLE events.
 */
package com.galdarix.uhome.control.local.api;

public interface BleEventClearable {
    void clearBleEvent();
}
