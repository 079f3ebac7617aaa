/*
 * Callbacks that BDeviceManager makes to its single registered listener for scan, attribute,
 * completion and timeout events.
 */
package com.galdarix.uhome.uplus.device.domain;

import com.galdarix.uhome.uplus.device.devices.bluetooth.BDevice;

public interface BDeviceListener {

    void onDeviceFound(BDevice btDevice);

    void onAttrComplete(BDevice btDevice);

    void onAttrChanged(String mac, String attrBitMap);

    void onConnectTimeout();
}
