/*
 * Frame handler: process takes raw bytes plus a device address, and getFatScale exposes a FatScale
 * object.
 */
package com.galdarix.uhome.uplus.device.presentation.bluetooth.controct;

import com.galdarix.uhome.uplus.device.presentation.bluetooth.model.FatScale;

public interface StraightFrame {
     void process(byte[] data, String address);
     FatScale getFatScale();
}
