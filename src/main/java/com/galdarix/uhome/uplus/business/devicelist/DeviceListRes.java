/*
 * Device list reply body: one DeviceInfo per device under deviceinfos.
 */
package com.galdarix.uhome.uplus.business.devicelist;

import java.util.List;

public class DeviceListRes {
    public List<DeviceInfo> deviceinfos;
}
