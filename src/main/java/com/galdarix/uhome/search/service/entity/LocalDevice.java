package com.galdarix.uhome.search.service.entity;

import com.galdarix.uhome.usdk.base.api.ProtocolType;

/**
 * A device found on the local network that waits to be bound (new direct link). DeviceUpdateHandler
 * fills it from the device's notify; the LAN finder and the direct-link search read the fields.
 */
public class LocalDevice {

    public String module;

    public String devId;

    public String uplusId;

    public String ip;

    public int port;

    public String name;

    public String productCode;

    public int verificationMethod;

    public String onLineVersion;

    public int devState;

    public String wifiMac;

    public String configureBindingMode;

    public String protocolVers;

    public ProtocolType protocolType;

    public int configStatus;

    public long createTime;

    @Override
    public String toString() {
        return "LocalDevice{" +
                "module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", productCode='" + productCode + '\'' +
                ", verificationMethod=" + verificationMethod +
                ", devState=" + devState +
                '}';
    }
}
