package com.galdarix.uhome.updevice.device.model;

/**
 * The interface Up cloud device adapter.
 *
 * @param <T> the type parameter
 */
public interface UpCloudDeviceAdapter<T extends UpCloudDevice> {

    /**
     * Convert.
     *
     * @param device the device
     *
     * @return the t
     */
    T convert(UpCloudDevice device);

}
