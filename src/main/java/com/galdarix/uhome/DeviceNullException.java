package com.galdarix.uhome;

/**
 * A device that an operation needs is not there.
 */
public class DeviceNullException extends RuntimeException {

    public DeviceNullException(String message) {
        super(message);
    }
}
