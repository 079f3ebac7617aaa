/*
 * Lists a device's WiFi band support, each constant carrying a fixed int code that getValue()
 * returns.
 */
package com.galdarix.uhome.usdk.api;

public enum uSDKDeviceWiFiFreqBrand {
    uSDKDeviceWiFiFreqBrand24G(0),   //2.4G
    uSDKDeviceWiFiFreqBrand24GAnd5G(1);//2.4G和5G

    private final int value;
    private uSDKDeviceWiFiFreqBrand(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }
}
