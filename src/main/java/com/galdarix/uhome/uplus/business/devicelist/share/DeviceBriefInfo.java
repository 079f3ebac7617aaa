/*
 * Short device record of id, name, type, wifi type and online flag.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

public class DeviceBriefInfo {
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String wifiType;
    public boolean online;
}
