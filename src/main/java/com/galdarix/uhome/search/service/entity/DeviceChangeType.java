/*
 * Enumerates the kinds of change a device can report, including two signal-change kinds.
 */
package com.galdarix.uhome.search.service.entity;

public enum DeviceChangeType {
    ADD,
    UPDATE,
    DELETE,
    BLE_SIGNAL_CHANGE,
    QC_SIGNAL_CHANGE;
}
