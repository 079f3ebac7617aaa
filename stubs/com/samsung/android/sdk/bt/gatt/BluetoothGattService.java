// Stand-in for the Samsung BLE SDK's GATT service type (vendor jar, not served by Maven):
// only the members this project calls; the SDK's GATT adapter itself is not stood in for.
package com.samsung.android.sdk.bt.gatt;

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
