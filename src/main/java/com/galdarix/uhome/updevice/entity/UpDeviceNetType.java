/*
 * Network types with explicit codes from -1 to 5.
 */
package com.galdarix.uhome.updevice.entity;

public enum UpDeviceNetType {
    UNKNOWN(-1),    // -1
    REMOTE(0),
    LOCAL(1),
    BLE(2),
    LOCAL_GATEWAY(3),
    MESH(4),
    NOUMENON(5);
    /**
     * Codes sit one below ordinals: UNKNOWN is ordinal 0 with code -1, and LOCAL is ordinal 2 with
     * code 1.
     */
    private final int value;

    private UpDeviceNetType(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }

}
