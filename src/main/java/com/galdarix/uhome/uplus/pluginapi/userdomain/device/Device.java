/*
 * Key identifiers of one device; getInfo returns a record that repeats them alongside many more
 * fields.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.device;

public interface Device {
    String typeId();
    String model();
    String prodNo();
    String deviceId();
    String deviceName();
    DeviceInfo getInfo();
}
