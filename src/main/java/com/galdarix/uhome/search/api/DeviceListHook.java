/*
 * Supplies a list of device id strings when asked.
 */
package com.galdarix.uhome.search.api;

import java.util.List;

public interface DeviceListHook {
    List<String> getDeviceIds();
}
