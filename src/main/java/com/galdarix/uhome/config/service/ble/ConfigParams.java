/*
 * Holds the inputs of one configuration run as package-private fields that both configurators read
 * directly. Only bleDevId and deviceId are fixed at construction; the rest is filled in
 * afterwards, with bssid, country and isBatch having non-null or zero defaults.
 */
package com.galdarix.uhome.config.service.ble;

import com.galdarix.uhome.trace.api.TraceNode;

public class ConfigParams {

    public static final int ORIGIN_DEFAULT = 0;

    public static final int ORIGIN_CUSTOM = 1;

    /**
     * Set only through the constructor; the constructor takes bleDevId first, then deviceId.
     */
    final String bleDevId;
    final String deviceId;

    String deviceTmpId;

    String ssid;
    /**
     * Defaults to an empty string, so a request built without setting it sends "" rather than
     * null.
     */
    String bssid = "";
    String password;
    /**
     * Both configurators send "domain:port" when domain is non-empty and "" otherwise, so port is
     * ignored without a domain.
     */
    String domain;
    int port;

    String country = "";

    long bindCode;

    int bleType;

    long timestamp;

    int bindCodeFrom;

    /**
     * BleConfiguratorV1 resets the service on release only when this is 0.
     */
    int isBatch = 0;

    /**
     * BleConfiguratorV2 sends these only when isWithWifi is false.
     */
    String sessionKey;
    int randomNum;

    /**
     * BleConfiguratorV1 passes timeout minus one to its request; BleConfiguratorV2 does not read
     * it.
     */
    int timeout;

    TraceNode srNode;

    /**
     * Selects the Wi-Fi or non-Wi-Fi payload in BleConfiguratorV2 and sets its bleOnly flag.
     */
    boolean isWithWifi;

    Configurator.ConfigListener configListener;

    ConfigParams(String bleDevId, String deviceId) {
        this.deviceId = deviceId;
        this.bleDevId = bleDevId;
    }

    @Override
    public String toString() {
        return "ConfigParams{" +
                "bleDevId='" + bleDevId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceTmpId='" + deviceTmpId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", domain='" + domain + '\'' +
                ", port=" + port +
                ", country='" + country + '\'' +
                ", bindCode=" + bindCode +
                ", bleType=" + bleType +
                ", timestamp=" + timestamp +
                ", bindCodeFrom=" + bindCodeFrom +
                ", isBatch=" + isBatch +
                ", sessionKey='" + sessionKey + '\'' +
                ", randomNum=" + randomNum +
                ", timeout=" + timeout +
                ", srNode=" + srNode +
                ", isWithWifi=" + isWithWifi +
                ", configListener=" + configListener +
                '}';
    }
}
