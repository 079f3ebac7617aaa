/*
 * Connection result whose profile and MTU BleHalImpl sends in the connect response.
 */
package com.galdarix.uhome.ble.hal.model;

public class ConnectInfo {

    public String profile;
    public int mtu;

    public ConnectInfo(String profile, int mtu) {
        this.profile = profile;
        this.mtu = mtu;
    }
}
