/*
 * Reply holding a list of DeviceBriefInfo records under deviceIds.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import java.util.List;

public class QueryDeviceRes {
    public List<DeviceBriefInfo> deviceIds;
}
