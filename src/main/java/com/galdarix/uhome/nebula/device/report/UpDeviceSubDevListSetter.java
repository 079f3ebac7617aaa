/*
 * Passes a list of sub-device info objects, as NotifySubDeviceListChange implements it.
 */
package com.galdarix.uhome.nebula.device.report;

import com.galdarix.uhome.nebula.device.NebulaDeviceInfo;

import java.util.List;

public interface UpDeviceSubDevListSetter {
    void setSubDevList(List<NebulaDeviceInfo> list);
}
