/*
 * Scan states with one-based codes: STARTED maps to 1 and START_FAIL to 5.
 */
package com.galdarix.uhome.ble.hal.core;

public enum BleScanState {

    STARTED, STOPPED, CANCELED, FOUNDED, START_FAIL;

    public int toCode() {
        return ordinal() + 1;
    }
}
