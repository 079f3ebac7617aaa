/*
 * Exception wrapping the UpDeviceError of a failed device configuration, plus a ConfigError that
 * starts as FAILURE and can be switched by setConfigError to one of the RETRY values.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;

public class ConfigDeviceException extends Exception {

    private final UpDeviceError deviceError;

    private ConfigError error = ConfigError.FAILURE;

    public enum ConfigError {
        FAILURE, RETRY_GETINFO, RETRY_CONFIG, RETRY_BINDKEY;
    }

    /**
     * Package-private form that also sets the exception message; the public one leaves the message
     * null.
     */
    ConfigDeviceException(UpDeviceError deviceError, String message) {
        super(message);
        this.deviceError = deviceError;
    }

    public ConfigDeviceException(UpDeviceError deviceError) {
        this.deviceError = deviceError;
    }

    public void setConfigError(ConfigError error) {
        this.error = error;
    }

    public UpDeviceError getDeviceError() {
        return deviceError;
    }

    public ConfigError getConfigError() {
        return error;
    }
}
