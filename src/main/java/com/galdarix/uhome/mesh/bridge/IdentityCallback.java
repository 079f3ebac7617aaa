/*
 * Reports a found device's address, UUID and data bytes.
 */
package com.galdarix.uhome.mesh.bridge;

public interface IdentityCallback {
    void onIdentityDeviceFound(String address, byte[] uuid, byte[] data);
}
