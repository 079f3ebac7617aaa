package com.galdarix.uhome.sdk.inter;

import com.galdarix.uhome.sdk.model.ConfigType;
import com.galdarix.uhome.sdk.model.Vendor;

/**
 * Smart-link configuration of a module: hands the router's SSID and password to a device that waits
 * in configuration mode, and finds configured devices on the LAN.
 */
public interface Configurator {

    void startConfig(String ssid, String password, ConfigType type, long time, OperateCallBack callBack);

    void stopConfig(StopCallBack callBack);

    void findLocalDevice(Vendor vendor, long time, OperateCallBack callBack);

    String getVersion();
}
