/*
 * Two states of a BLE mesh feature, each carrying the byte returned by getValue: 0x00 for disable
 * and 0x01 for enable.
 */
package com.galdarix.uhome.usdk.api;

public enum BLEMeshFeatureState {
    FeatureStateDisable((byte) 0x00),
    FeatureStateEnable((byte) 0x01),
    ;

    private final byte value;

    BLEMeshFeatureState(byte variableValue) {
        this.value = variableValue;
    }

    public byte getValue() {
        return value;
    }

}
