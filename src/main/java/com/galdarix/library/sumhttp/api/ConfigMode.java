package com.galdarix.library.sumhttp.api;

/**
 * How the cloud strategy says a device is configured onto the network: over its soft AP or BLE.
 */
public enum ConfigMode {
    SOFT_AP,
    BLE
}
