/*
 * Contract for a device's network quality readings, such as signal level, RSSI values, LAN IP,
 * SSID and its UpDeviceConnectStatus.
 */
package com.galdarix.uhome.updevice.entity;

public interface UpDeviceNetWorkQualityInfo {

       boolean isOnLine();

       int getSignalLevel();

       String getNetType();

       int getRssi();

       int getPrssi();

       String getLanIP();

       String getModuleVersion();

       int getIts();

       int getIlostRatio();

       UpDeviceConnectStatus  getDeviceConnectStatus();

       String getSsid();

       long getStatusLastChangeTime();

       String getMachineId();
}
