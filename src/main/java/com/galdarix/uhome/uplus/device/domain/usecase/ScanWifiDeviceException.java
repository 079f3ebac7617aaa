/*
 * A checked exception for Wi-Fi scan failures that carries only a message.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

public class ScanWifiDeviceException extends Exception {

    public ScanWifiDeviceException(String message) {
        super(message);
    }

}
