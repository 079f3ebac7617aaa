/*
 * Reports unprovisioned devices with their UUID and extra bytes, and proxy nodes with their
 * unicast address.
 */
package com.galdarix.uhome.mesh.bridge;

public interface IScannerCallback {

    void onUnProvDeviceFound(String address, String name, byte[] uuid, byte[] data);

    void onProxyDeviceFound(String address, String name, int unicast, byte[] providerUUID);
}
