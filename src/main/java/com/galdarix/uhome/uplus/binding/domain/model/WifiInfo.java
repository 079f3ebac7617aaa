/*
 * Reads the target Wi-Fi SSID and password from the WifiPersistence singleton on every call and
 * holds no state of its own. Both getters are static, so toString reports whatever is stored at
 * that moment, password included.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;

import java.io.Serializable;

public class WifiInfo implements Serializable {
    public static String getWifiName() {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        return persistence.getTargetSsid();
    }

    public static String getPassword() {
        DeviceBindPersistence.WifiPersistence persistence = DeviceBindPersistence.WifiPersistence.getInstance();
        return persistence.getPassword();
    }

    @Override
    public String toString() {
        return "WifiInfo{" +
                "wifiName:'" + getWifiName() + '\'' +
                ", password:'" + getPassword() + '\'' +
                '}';
    }
}
