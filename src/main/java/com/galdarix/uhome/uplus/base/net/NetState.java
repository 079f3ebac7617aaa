/*
 * Mutable network state: the connection type, plus gateway IP and SSID, which only apply on WiFi.
 */
package com.galdarix.uhome.uplus.base.net;

/**
 * 网络状态：网络类型，以及WiFi下的网关IP和SSID
 */
public class NetState {

    /**
     * Starts as NONE, so a fresh NetState reads as disconnected.
     */
    private NetType type = NetType.NONE;

    private String ip;

    private String ssid;

    public NetType getType() {
        return type;
    }

    public void setType(NetType type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * @return 有任一网络（类型不为NONE）时为true
     */
    public boolean isConnected() {
        // A null type, possible through setType, also counts as disconnected.
        return type != null && type != NetType.NONE;
    }

    @Override
    public String toString() {
        return "NetState{type=" + type + ", ip=" + ip + ", ssid=" + ssid + "}";
    }
}
