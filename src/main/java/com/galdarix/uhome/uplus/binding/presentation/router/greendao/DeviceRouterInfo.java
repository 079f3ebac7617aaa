/*
 * Row entity holding one device MAC; the DAO creates it with the MAC constructor or refills it
 * through the setter.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

public class DeviceRouterInfo {
    private String deviceMac;

    public DeviceRouterInfo(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public DeviceRouterInfo() {
    }


    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

}
