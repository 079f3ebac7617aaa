/*
 * Callback for raw byte data, or decoded string resources, that arrive on a device path.
 */
package com.galdarix.uhome.updevice.device;

public interface UpDeviceReceiver {

    void onDataReceived(UpDevice device, String path, byte[] data);

    void onDecodeResourceReceived(UpDevice device, String path, String data);
}
