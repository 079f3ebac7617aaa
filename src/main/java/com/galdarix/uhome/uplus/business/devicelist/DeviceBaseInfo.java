/*
 * Identity, ownership, online state and permissions of one device, read as the baseInfo half of
 * each DeviceInfo in a device list reply.
 */
package com.galdarix.uhome.uplus.business.devicelist;

public class DeviceBaseInfo {

    public String deviceId ;
    public String ownerId ;
    public String deviceName ;
    public String deviceType ;
    public String wifiType ;
    public String familyId ;
    public String devName ;
    public boolean isOnline ;
    public TempInfo ownerInfo;
    public DevicePerm permission;
}
