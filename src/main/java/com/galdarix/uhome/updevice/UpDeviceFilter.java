package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.device.UpDevice;

/**
 * Define the basic method of a filter to get one or more devices for business.
 */
public interface UpDeviceFilter {

    /**
     * 根据提供条件，过滤符合要求的Device；
     *
     * @param device 候选Device；
     * @return 是否符合要求；
     */
    boolean accept(UpDevice device);

    /**
     * Extracts the value a filter compares, such as the unique id used by filterByUniqueId.
     */
    interface FilterDataProvider<Data> {
        Data getDataFromDevice(UpDevice device);
    }
}
