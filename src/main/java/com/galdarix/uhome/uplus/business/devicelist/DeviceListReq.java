/*
 * Request body for the device list query, holding just the family id.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class DeviceListReq {
    public String familyId;
}
