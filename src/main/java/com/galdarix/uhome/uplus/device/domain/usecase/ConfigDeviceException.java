/*
 * A checked exception that carries an UpDeviceError next to its message, so subscribers can branch
 * on the error code. Its constructors are package-private, so only classes in this package can
 * create it.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;

public class ConfigDeviceException extends Exception {

    private final UpDeviceError deviceError;

    ConfigDeviceException(UpDeviceError deviceError) {
        super();
        this.deviceError = deviceError;
    }

    ConfigDeviceException(UpDeviceError deviceError, String message) {
        super(message);
        this.deviceError = deviceError;
    }

    public UpDeviceError getDeviceError() {
        return deviceError;
    }

    /**
     * The error code comes first, followed by Throwable's own class-and-message text.
     */
    @Override
    public String toString() {
        return "ConfigDeviceException{" +
                "deviceError=" + deviceError +
                "} " + super.toString();
    }
}
