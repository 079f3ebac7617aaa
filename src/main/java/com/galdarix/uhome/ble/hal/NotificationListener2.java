package com.galdarix.uhome.ble.hal;

import com.galdarix.uhome.usdk.base.api.uSDKError;

/**
 * Result of enabling a notification or indication, then every value the characteristic sends.
 * BluetoothHal stores it per address and "service:characteristic" and calls onNotify for each
 * change. T is bounded by Void, the only result type it carries, so a raw listener still takes
 * onSuccess(Void).
 */
public interface NotificationListener2<T extends Void> {

    void onSuccess(T data);

    void onFailure(uSDKError error);

    void onNotify(String address, String service, String character, byte[] data);
}
