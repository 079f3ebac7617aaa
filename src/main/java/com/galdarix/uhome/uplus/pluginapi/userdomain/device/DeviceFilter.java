/*
 * Predicate for User.getDeviceList; it returns true for each device to include.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.device;

public interface DeviceFilter {
    boolean accept(Device device);
}
