/*
 * Pairs the base and extended details of one device in a list reply.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class DeviceInfo {
    public DeviceBaseInfo baseInfo;
    public DeviceExtendInfo extendedInfo;
}
