// Stand-in for the Broadcom BLE API's GATT service type (vendor jar, not served by Maven):
// only the members this project calls; the API's GATT adapter itself is not stood in for.
package com.broadcom.bt.gatt;

import java.util.UUID;

public class BluetoothGattService {
    private final UUID uuid;
    private final int serviceType;

    public BluetoothGattService(UUID uuid, int serviceType) {
        this.uuid = uuid;
        this.serviceType = serviceType;
    }

    public UUID getUuid() {
        return uuid;
    }
}
