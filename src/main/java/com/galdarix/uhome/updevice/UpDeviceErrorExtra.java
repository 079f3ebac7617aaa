package com.galdarix.uhome.updevice;

/**
 * The code and text of a lower layer's error, carried into an UpDeviceResult.
 */
public interface UpDeviceErrorExtra {

    String getCode();

    String getInfo();
}
