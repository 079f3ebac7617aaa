package com.galdarix.uhome.ble;

import java.util.UUID;

/**
 * Standard Bluetooth UUIDs the GATT layer uses.
 */
public final class BleUuids {

    /**
     * Client Characteristic Configuration descriptor (0x2902); writing it switches notifications and
     * indications of a characteristic on or off.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BleUuids() {
    }
}
