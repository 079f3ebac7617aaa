/*
 * Receives a configured BLE device's id, MAC address and product id.
 */
package com.galdarix.uhome.usdk.api.interfaces;

public interface IuSDKBleConfigListener {
    void notifyDevice(String deviceId, String macAddr, String productId);
}
