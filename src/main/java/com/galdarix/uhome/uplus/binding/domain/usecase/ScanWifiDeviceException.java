/*
 * Checked exception that carries only a message string and no cause.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

public class ScanWifiDeviceException extends Exception {

    public ScanWifiDeviceException(String message) {
        super(message);
    }
}
